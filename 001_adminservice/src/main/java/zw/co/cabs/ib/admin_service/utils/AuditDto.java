/*
 * Holds one audit record as five strings, with Lombok generating accessors, equality and an
 * all-fields constructor.
 */
package zw.co.cabs.ib.admin_service.utils;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AuditDto {
    private String username;
    private String action;
    private String entity;
    private String narrative;
    private String time;
}
