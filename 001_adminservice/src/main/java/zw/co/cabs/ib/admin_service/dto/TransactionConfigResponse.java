/*
 * Holds transaction settings (auto-deletion days, retry counts, per-transaction and monthly limits
 * in two currencies) plus audit and status data, with Lombok generating accessors, equality and
 * toString.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Data;
import zw.co.cabs.ib.admin_service.enums.Status;

@Data
public class TransactionConfigResponse {
    private String id;
    private Integer numberOfDaysForAutoDeletion;
    private Integer numberOfTries;
    private Integer numberOfRecurringTries;
    private Double zipitTransactionLimitZIG;
    private Double zipitTransactionLimitUSD;
    private Double zipitMonthlyLimitZIG;
    private Double zipitMonthlyLimitUSD;
    private String createdBy;
    private String lastModifiedBy;
    private String createdAt;
    private String updatedAt;
    /**
     * A primitive, so it reads false when unset, unlike the nullable wrapper fields.
     */
    private boolean deleted;
    private Long version;
    private Status status;
    private String actionedBy;
}
