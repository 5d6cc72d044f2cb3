/*
 * One version of a downtime message: its own text and times plus the reference to its parent
 * DowntimeMessage. This reference is the owning side, which writes the foreign key.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class DowntimeMessageVersion extends BaseEntity {
    @ManyToOne
    private DowntimeMessage downtimeMessage;
    @Column(columnDefinition = "TEXT")
    private String message;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
}
