/*
 * A downtime message's text plus its start and end times, on top of the BaseDTO fields. The times
 * are LocalDateTime, so they carry no zone or offset.
 */
package zw.co.cabs.ib.admin_service.dto;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DowntimeMessageDTO extends BaseDTO {
    private String message;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
}
