/*
 * JPA entity for a message template holding a name, text content and MessageType. It keeps its
 * versions through the inverse side of MessageTemplateVersion.messageTemplate.
 */
package zw.co.cabs.ib.admin_service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.MessageType;

@Getter
@Setter
@Entity
public class MessageTemplate extends BaseEntity {
    private String name;
    @Column(columnDefinition = "TEXT")
    private String content;
    /**
     * Stored as the constant's name, so renaming a MessageType constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private MessageType type;

    /**
     * Hidden from JSON so serialization does not loop back through each version's parent. Cascade
     * ALL applies persist, merge and remove to the versions, which load ordered by createdAt.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "messageTemplate", cascade = CascadeType.ALL)
    @OrderBy("createdAt")
    private List<MessageTemplateVersion> versions = new ArrayList<>();
}
