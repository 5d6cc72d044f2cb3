/*
 * JPA entity for one version of a terms-and-conditions record, holding its path and who actioned
 * it.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class TermsAndConditionsVersion extends BaseEntity {
    /**
     * TEXT keeps long paths from hitting the default varchar length.
     */
    @Column(columnDefinition = "TEXT")
    private String path; 
    /**
     * Many versions can point at one TermsAndConditions.
     */
    @ManyToOne
    private TermsAndConditions termsAndCondition; 
    private String actionedBy;
}
