/*
 * A version's own downtime fields plus the parent message, nested in downtimeMessage.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DowntimeMessageVersionDTO extends DowntimeMessageDTO {
    private DowntimeMessageDTO downtimeMessage;
}
