/*
 * School output on top of the BaseDTO fields: a name, one account number per currency and a
 * SchoolType.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.SchoolType;

@Getter
@Setter
public class SchoolResponse extends BaseDTO {
    private String name;
    private String accountNumberZIG;
    private String accountNumberUSD;
    private SchoolType type;
}
