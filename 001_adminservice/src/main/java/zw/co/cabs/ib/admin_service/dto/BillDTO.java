/*
 * Input shape for a bill. It has no BaseDTO fields but carries its own enabled flag.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BillDTO {
    private String name;
    private String zigSettlementAccount;
    private String usdSettlementAccount;
    private Boolean enabled;
}
