/*
 * One version of a message template, holding its own name, content and type. The messageTemplate
 * reference points to the parent template, and this side owns the foreign key.
 */
package zw.co.cabs.ib.admin_service.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.MessageType;

@Getter
@Setter
@Entity
public class MessageTemplateVersion extends BaseEntity {
    /**
     * Must be set for the version to appear in the parent's versions list after reload.
     */
    @ManyToOne
    private MessageTemplate messageTemplate;
    private String name;
    @Column(columnDefinition = "TEXT")
    private String content;
    @Enumerated(EnumType.STRING)
    private MessageType type;
}
