/*
 * JPA entity holding a copy of an operation's name and online flag, linked to its
 * OperationStatusConfig and recording who actioned it.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Equality covers only these fields, including the parent config, whose own equality leaves out
 * its versions.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@Entity
// Existing databases hold this table under its first, misspelt name
@Table(name = "operation_status_config_vesrion")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class OperationStatusConfigVersion extends BaseEntity {
    private String nameOfOperation;

    @Builder.Default
    private Boolean online = true;

    @ManyToOne
    private OperationStatusConfig operationStatusConfig;

    private String actionedBy;
}
