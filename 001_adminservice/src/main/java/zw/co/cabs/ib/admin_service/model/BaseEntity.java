/*
 * Mapped superclass that gives each subclass entity a generated UUID key, creator and modifier
 * names, and timestamps filled in by Hibernate on insert and update. It also provides an
 * optimistic-lock version, a soft-delete flag that defaults to false, a status, the name of
 * whoever actioned it and a nullable enabled flag.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Version;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

import zw.co.cabs.ib.admin_service.enums.Status;

@Getter
@Setter
@MappedSuperclass
public abstract class BaseEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private UUID id;

    private String createdBy;
    private String lastModifiedBy;

    @CreationTimestamp
    private LocalDateTime createdAt;

    @UpdateTimestamp
    private LocalDateTime updatedAt;

    /**
     * JPA increments this value on each update and rejects a write whose version no longer matches
     * the stored row.
     */
    @Version
    private Long version;

    private boolean deleted = false;

    /**
     * Stored as the enum constant's name, so renaming a Status constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private Status status;

    private String actionedBy;

    private Boolean enabled;
}
