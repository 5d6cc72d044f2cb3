/*
 * JPA entity for a downtime notice. Its versions list is the inverse side of
 * DowntimeMessageVersion.downtimeMessage, so a version is linked to a message only when that field
 * is set.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class DowntimeMessage extends BaseEntity {
    @Column(columnDefinition = "TEXT")
    private String message;
    private LocalDateTime startDate;
    private LocalDateTime endDate;

    /**
     * JsonIgnore stops serialization from walking into versions, each of which points back to this
     * message. Cascade ALL carries persist, merge and remove to every listed version, and the list
     * loads oldest first by createdAt.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "downtimeMessage", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<DowntimeMessageVersion> versions = new ArrayList<>();
}
