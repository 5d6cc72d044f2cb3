/*
 * Shared base for DTOs, with the same field names as BaseEntity. Here the id and both timestamps
 * are strings rather than a UUID and LocalDateTime values.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.Status;

@Getter
@Setter
public class BaseDTO {
    private String id;
    private String createdBy;
    private String lastModifiedBy;
    private String createdAt;
    private String updatedAt;
    private Long version;
    private boolean deleted;
    private Status status;
    private String actionedBy;
    private Boolean enabled;
}
