/*
 * JPA entity holding a copy of a bill's name and settlement accounts, linked to its Bill and
 * recording who actioned it.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
@Entity
public class BillVersion extends BaseEntity {

    private String name;

    private String zigSettlementAccount;

    private String usdSettlementAccount;

    @ManyToOne
    private Bill bill;

    private String actionedBy;

}
