/*
 * Declares message template operations, with templates found by UUID or by name. Each create,
 * update, delete and review call takes the acting username first. Pending edits come back as
 * MessageTemplateVersionDTO records, and reviewChange takes a template UUID plus a primitive
 * approved flag, so the decision cannot be null.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.MessageTemplateDTO;
import zw.co.cabs.ib.admin_service.dto.MessageTemplateVersionDTO;

public interface IMessageTemplateService {
    MessageTemplateDTO createTemplate(String username, MessageTemplateDTO template);
    MessageTemplateDTO findMessageTemplateById(UUID uuid);
    List<MessageTemplateVersionDTO> findUnapprovedChanges();
    MessageTemplateDTO reviewChange(String username, UUID id, boolean approved);
    MessageTemplateDTO getTemplateByName(String name);
    /**
     * The enabled filter is a boxed Boolean, so null is a possible argument.
     */
    List<MessageTemplateDTO> getAllTemplates(Boolean enabled);
    MessageTemplateDTO updateTemplate(String username, UUID id, MessageTemplateDTO template);

    MessageTemplateDTO deleteTemplate(String username, UUID id);

    List<MessageTemplateDTO> findAllDeletedMessageTemplates();

    /**
     * Takes and returns different types: a version DTO in, the template DTO out.
     */
    MessageTemplateDTO updateTemplateVersion(String username, UUID id, MessageTemplateVersionDTO template);
}
