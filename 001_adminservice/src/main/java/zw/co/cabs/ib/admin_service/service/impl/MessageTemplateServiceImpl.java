/*
 * Manages message templates under the same maker-checker scheme: create, update and delete each
 * append a PENDING_APPROVAL version to a template's versions list. Only reviewChange, run by a
 * user other than that version's creator, copies an approved version's name, content, type and
 * deleted flag onto the template. The last element of the versions list is the change under review
 * or lookup. Unlike the downtime notice, any number of templates may exist, and lookups by name go
 * straight to the repository.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.MessageTemplateDTO;
import zw.co.cabs.ib.admin_service.dto.MessageTemplateVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.MessageTemplate;
import zw.co.cabs.ib.admin_service.model.MessageTemplateVersion;
import zw.co.cabs.ib.admin_service.repo.MessageTemplateRepository;
import zw.co.cabs.ib.admin_service.repo.MessageTemplateVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IMessageTemplateService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

@Service
@RequiredArgsConstructor
public class MessageTemplateServiceImpl implements IMessageTemplateService {

    public static final String MESSAGE_TEMPLATE_WITH_ID_S_NOT_FOUND = "MessageTemplate with ID %s not found";
    private final MessageTemplateRepository messageTemplateRepository;
    private final MessageTemplateVersionRepository messageTemplateVersionRepository;
    private final ModelMapper modelMapper;

    /**
     * Creates the template disabled, with its first version mapped from it. No existence or name
     * check is made here, so this method does not refuse duplicate names.
     */
    @Override
    @AuditTrail(action = "CREATE", entity = "MessageTemplate", username = "username", narrative = "create message template for approval")
    public MessageTemplateDTO createTemplate(String username, MessageTemplateDTO template) {

        MessageTemplate messageTemplate = modelMapper.map(template, MessageTemplate.class);
        messageTemplate.setEnabled(false);
        messageTemplate.setCreatedBy(username);
        messageTemplate.setLastModifiedBy(username);

        MessageTemplateVersion initialVersion = modelMapper.map(messageTemplate, MessageTemplateVersion.class);
        initialVersion.setMessageTemplate(messageTemplate);
        // Unlike the parent, the initial version is marked enabled. The template's own enabled
        // flag becomes true only when reviewChange approves a non-deleted version.
        initialVersion.setEnabled(true);
        // Type is copied explicitly after the mapping, so the version carries the parent's type.
        initialVersion.setType(messageTemplate.getType());
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);

        messageTemplate.getVersions().add(initialVersion);

        return modelMapper.map(messageTemplateRepository.save(messageTemplate), MessageTemplateDTO.class);
    }

    @Override
    public MessageTemplateDTO findMessageTemplateById(UUID uuid) {
        MessageTemplate messageTemplate = messageTemplateRepository.findById(uuid)
                .orElseThrow(() -> new ResourceNotFoundException(MESSAGE_TEMPLATE_WITH_ID_S_NOT_FOUND.formatted(uuid)));

        // The latest version is the last list element. With versions [APPROVED, REJECTED] the
        // lookup fails, because only an APPROVED latest version lets the template be returned.
        MessageTemplateVersion latestVersion = messageTemplate.getVersions().get(messageTemplate.getVersions().size() - 1);
        if (latestVersion.getStatus().equals(Status.APPROVED)) {
            return modelMapper.map(messageTemplate, MessageTemplateDTO.class);
        } else {
            throw new IllegalStateException("MessageTemplate is not approved and cannot be used.");
        }
    }

    @Override
    public List<MessageTemplateVersionDTO> findUnapprovedChanges() {
        return messageTemplateVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL)
                .stream().map(messageTemplateVersion -> modelMapper.map(messageTemplateVersion, MessageTemplateVersionDTO.class)).toList();
    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "MessageTemplate", username = "username", narrative = "review message template for approval")
    public MessageTemplateDTO reviewChange(String username, UUID messageTemplateId, boolean approved) {
        MessageTemplate messageTemplate = messageTemplateRepository.findById(messageTemplateId)
                .orElseThrow(() -> new ResourceNotFoundException(MESSAGE_TEMPLATE_WITH_ID_S_NOT_FOUND.formatted(messageTemplateId)));

        MessageTemplateVersion latestVersion = messageTemplate.getVersions().get(messageTemplate.getVersions().size() - 1);

        // Self-approval is refused by comparing the caller with the latest version's createdBy,
        // which updateTemplateVersion overwrites with the last editor.
        if (latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }

        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);

        messageTemplate.setActionedBy(username);
        messageTemplate.setLastModifiedBy(username);

        if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            throw new IllegalStateException("MessageTemplate must be in 'Submitted' status for review.");
        }

        // Approval copies name, content, type and deleted onto the template and sets enabled to
        // !deleted, so approving a delete version disables the template. Rejection marks only the
        // version.
        if (approved) {
            latestVersion.setStatus(Status.APPROVED);
            messageTemplate.setName(latestVersion.getName());
            messageTemplate.setContent(latestVersion.getContent());
            messageTemplate.setType(latestVersion.getType());
            messageTemplate.setDeleted(latestVersion.isDeleted());
            messageTemplate.setStatus(Status.APPROVED);
            messageTemplate.setEnabled(!latestVersion.isDeleted());
        } else {
            latestVersion.setStatus(Status.REJECTED);
        }

        return modelMapper.map(messageTemplateRepository.save(messageTemplate), MessageTemplateDTO.class);
    }

    /**
     * Looks up by name alone, with no deleted or approval check beyond what findByName does. A
     * missing name raises ResourceNotFoundException.
     */
    @Override
    public MessageTemplateDTO getTemplateByName(String name) {
        return modelMapper.map(findMessageTemplateByName(name), MessageTemplateDTO.class);
    }

    @Override
    public List<MessageTemplateDTO> getAllTemplates(Boolean enabled) {
        // Null returns all non-deleted templates; true or false keeps only non-deleted ones with
        // that enabled value, filtered in memory after findAll.
        if (enabled == null) {
            return messageTemplateRepository.findAll()
                    .stream()
                    .filter(s -> !s.isDeleted())
                    .map(messageTemplate ->
                            modelMapper.map(messageTemplate, MessageTemplateDTO.class))
                    .toList();
        } else {
            return messageTemplateRepository.findAll()
                    .stream()
                    .filter(s -> !s.isDeleted())
                    .filter(messageTemplate -> messageTemplate.getEnabled().equals(enabled))
                    .map(messageTemplate ->
                            modelMapper.map(messageTemplate, MessageTemplateDTO.class))
                    .toList();
        }

    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "MessageTemplate", username = "username", narrative = "update message template for approval")
    public MessageTemplateDTO updateTemplate(String username, UUID id, MessageTemplateDTO template) {
        MessageTemplate messageTemplate = messageTemplateRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException(MESSAGE_TEMPLATE_WITH_ID_S_NOT_FOUND.formatted(id)));
        // The check runs against the existing versions before the new one is added.
        MakerCheckerUtil.refusePendingChanges(messageTemplate.getVersions(), "MessageTemplate");

        MessageTemplateVersion newVersion = modelMapper.map(template, MessageTemplateVersion.class);
        newVersion.setMessageTemplate(messageTemplate);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        // The type comes from the stored template and overrides any type mapped from the request.
        // Since reviewChange copies the version's type back, an update cannot change a template's
        // type.
        newVersion.setType(messageTemplate.getType()); // Ensure type is set
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);

        messageTemplate.getVersions().add(newVersion);

        return modelMapper.map(messageTemplateRepository.save(messageTemplate), MessageTemplateDTO.class);
    }

    @Override
    public MessageTemplateDTO updateTemplateVersion(String username, UUID id, MessageTemplateVersionDTO template) {
        MessageTemplateVersion messageTemplateVersion = messageTemplateVersionRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException("MessageTemplateVersion with ID %s not found".formatted(id)));

        // Only a version still in PENDING_APPROVAL can be edited in place. Only content and name
        // change, so other request fields are ignored.
        if (!Status.PENDING_APPROVAL.equals(messageTemplateVersion.getStatus())) {
            throw new IllegalStateException("Only MessageTemplate versions pending approval can be updated.");
        }

        messageTemplateVersion.setContent(template.getContent());
        messageTemplateVersion.setName(template.getName());
        messageTemplateVersion.setLastModifiedBy(username);
        // createdBy becomes the editor, which makes them ineligible to review this version. The
        // result is a version mapped into a MessageTemplateDTO.
        messageTemplateVersion.setCreatedBy(username);

        return modelMapper.map(messageTemplateVersionRepository.save(messageTemplateVersion), MessageTemplateDTO.class);
    }

    @Override
    @AuditTrail(action = "DELETE", entity = "MessageTemplate", username = "username", narrative = "delete message template for approval")
    public MessageTemplateDTO deleteTemplate(String username, UUID id) {
        MessageTemplate messageTemplate = messageTemplateRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException(MESSAGE_TEMPLATE_WITH_ID_S_NOT_FOUND.formatted(id)));
        MakerCheckerUtil.refusePendingChanges(messageTemplate.getVersions(), "MessageTemplate");

        // Snapshots the current template into a version flagged deleted; the template keeps its
        // content and enabled state until the delete is approved.
        MessageTemplateVersion newVersion = modelMapper.map(messageTemplate, MessageTemplateVersion.class);
        newVersion.setMessageTemplate(messageTemplate);
        newVersion.setDeleted(true);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);

        messageTemplate.getVersions().add(newVersion);

        return modelMapper.map(messageTemplateRepository.save(messageTemplate), MessageTemplateDTO.class);
    }

    @Override
    public List<MessageTemplateDTO> findAllDeletedMessageTemplates() {
        // deleteTemplate leaves the template's own deleted flag unchanged, so a pending delete
        // does not appear here until reviewChange approves it.
        return messageTemplateRepository.findAllByDeletedIsTrue().stream()
                .map(m -> modelMapper.map(m, MessageTemplateDTO.class))
                .toList();
    }

    private MessageTemplate findMessageTemplateByName(String name) {
        return messageTemplateRepository.findByName(name)
                .orElseThrow(() -> new ResourceNotFoundException("MessageTemplate with name : %s not found".formatted(name)));
    }
}
