/*
 * JPA entity holding one question text and answer, linked many-to-one to a Question and recording
 * who actioned it.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@Data
@Entity
@ToString
public class QuestionVersion extends BaseEntity {

    @ManyToOne
    private Question question;

    private String questionText;

    /**
     * A TEXT column lets answers run longer than the default string column.
     */
    @Column(columnDefinition = "TEXT")
    private String answer;

    private String actionedBy;
}
