/*
 * Names an operation and records whether it is online, on top of the BaseDTO fields.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OperationStatusConfigResponse extends BaseDTO {
    private String nameOfOperation;
    private Boolean online;
}
