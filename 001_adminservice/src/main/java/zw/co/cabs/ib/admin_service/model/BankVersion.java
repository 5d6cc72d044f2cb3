/*
 * JPA entity holding one set of bank details (name, codes, ZIG and USD BINs and settlement
 * accounts, ZIPIT flags per currency), linked many-to-one to a Bank and recording who actioned it.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality compares only the fields declared here, not those inherited from BaseEntity.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@Entity
public class BankVersion extends BaseEntity {
    @ManyToOne
    private Bank bank;
    private String name;
    private String code;
    private String shortName;
    private String binZIG;
    private String binUSD;
    private String settlementZIGAccount;
    private String settlementUSDAccount;
    private Boolean zipitUSD;
    private Boolean zipitZIG;

    private String actionedBy;
}
