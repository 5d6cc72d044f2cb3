/*
 * Stores one snapshot of transaction settings (retry counts, auto-deletion days, and
 * per-transaction and monthly zipit limits for ZIG and USD), linked many-to-one to a
 * TransactionConfig; Lombok generates the accessors, equals and hashCode.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import lombok.Data;

@Data
@Entity
public class TransactionConfigVersion extends BaseEntity {

    private Integer numberOfDaysForAutoDeletion;

    private Integer numberOfTries;

    private Integer numberOfRecurringTries;

    private Double zipitTransactionLimitZIG;

    private Double zipitTransactionLimitUSD;

    private Double zipitMonthlyLimitZIG;

    private Double zipitMonthlyLimitUSD;

    @ManyToOne
    private TransactionConfig transactionConfig;

    private String actionedBy;
}
