/*
 * Persists a path string in a TEXT column and owns TermsAndConditionsVersion rows, which JPA
 * cascades every operation to and returns ordered by createdAt.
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
public class TermsAndConditions extends BaseEntity {
    @Column(columnDefinition = "TEXT")
    private String path;

    /**
     * mappedBy must match the singular field name termsAndCondition on the version entity.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "termsAndCondition", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<TermsAndConditionsVersion> versions = new ArrayList<>();
}
