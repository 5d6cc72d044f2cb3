/*
 * Persists a question and its answer text, stored in a TEXT column so long answers fit, and owns
 * QuestionVersion rows that JPA cascades every operation to.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class Question extends BaseEntity {
    private String questionText;
    @Column(columnDefinition = "TEXT")
    private String answer;

    /**
     * Kept out of JSON so serialising a question does not pull in its version history.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "question", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<QuestionVersion> versions = new ArrayList<>();
}
