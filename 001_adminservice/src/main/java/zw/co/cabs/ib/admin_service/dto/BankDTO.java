/*
 * Bank data layered on the shared BaseDTO fields. It keeps a separate bin, settlement account and
 * zipit flag for ZIG and for USD.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BankDTO extends BaseDTO {
    private String name;
    private String code;
    private String shortName;
    private String binZIG;
    private String binUSD;
    private String settlementZIGAccount;
    private String settlementUSDAccount;
    private Boolean zipitUSD;
    private Boolean zipitZIG;
}
