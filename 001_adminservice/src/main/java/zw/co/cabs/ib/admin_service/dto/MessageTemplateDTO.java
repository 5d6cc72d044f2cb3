/*
 * Template name, content and MessageType on top of the BaseDTO fields, matching the
 * MessageTemplate entity.
 */
package zw.co.cabs.ib.admin_service.dto;

import lombok.Getter;
import lombok.Setter;

import zw.co.cabs.ib.admin_service.enums.MessageType;

@Getter
@Setter
public class MessageTemplateDTO extends BaseDTO {
    private String name;
    private String content;
    private MessageType type;
}
