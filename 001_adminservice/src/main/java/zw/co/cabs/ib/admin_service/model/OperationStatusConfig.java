/*
 * JPA entity that marks a named operation as online or offline, with its version history held in
 * OperationStatusConfigVersion rows, ordered by creation time. Cascading all operations carries
 * saves and deletes through to the versions.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@EqualsAndHashCode(callSuper = false)
@Data
@Entity
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class OperationStatusConfig extends BaseEntity {
    @Column(unique = true)
    private String nameOfOperation;

    /**
     * Without this default the builder would leave online null; with it a built config starts
     * online.
     */
    @Builder.Default
    private Boolean online = true;

    // Versions point back to this config; including them would recurse endlessly
    @Builder.Default
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @JsonIgnore
    @OneToMany(mappedBy = "operationStatusConfig", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<OperationStatusConfigVersion> versions = new ArrayList<>();
}
