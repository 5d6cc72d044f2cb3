/*
 * JPA entity holding transaction settings: the number of days for auto-deletion, try counts, and
 * ZIPIT per-transaction and monthly limits in ZIG and USD. It owns its TransactionConfigVersion
 * records, which load ordered by createdAt and are left out of JSON, toString and equality.
 * Persist, merge and delete cascade from the config to its versions.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Entity
@Getter
@ToString
@Setter
@EqualsAndHashCode(callSuper = false)
public class TransactionConfig extends BaseEntity {
    /**
     * Wrapper types allow null when a setting is unset.
     */
    private Integer numberOfDaysForAutoDeletion;
    private Integer numberOfTries;
    private Integer numberOfRecurringTries;
    private Double zipitTransactionLimitZIG;
    private Double zipitTransactionLimitUSD;

    /**
     * Monthly caps are kept apart from the per-transaction limits above, one for each currency.
     */
    private Double zipitMonthlyLimitZIG;
    private Double zipitMonthlyLimitUSD;

    // Versions point back to this config; including them would recurse endlessly
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @JsonIgnore
    @OneToMany(mappedBy = "transactionConfig", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<TransactionConfigVersion> versions = new ArrayList<>();
}
