/*
 * Holds transaction configuration values received as the request body for create and update;
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package zw.co.cabs.ib.admin_service.dto;

import java.time.LocalDateTime;

import lombok.Data;

import zw.co.cabs.ib.admin_service.enums.Status;

@Data
public class TransactionConfigDTO {
    private Integer numberOfDaysForAutoDeletion;
    private Integer numberOfTries;
    private Integer numberOfRecurringTries;
    private Double zipitTransactionLimitZIG;
    private Double zipitTransactionLimitUSD;
    private Double zipitMonthlyLimitZIG;
    private Double zipitMonthlyLimitUSD;

    private String createdBy;
    private String lastModifiedBy;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private Long version;
    /**
     * Defaults to false, so a request body that omits this field leaves it false.
     */
    private boolean deleted = false;
    private Status status;
    private String actionedBy;
}
