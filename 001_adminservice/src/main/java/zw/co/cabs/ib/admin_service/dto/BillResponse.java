/*
 * Bill output with BillDTO's fields except enabled, which comes from BaseDTO instead.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BillResponse extends BaseDTO {
    private String name;
    private String zigSettlementAccount;
    private String usdSettlementAccount;
}
