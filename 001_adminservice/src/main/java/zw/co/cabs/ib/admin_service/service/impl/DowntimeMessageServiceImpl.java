/*
 * Manages a single downtime notice under a maker-checker scheme. Create, update and delete only
 * append a PENDING_APPROVAL version to the notice's versions list. The notice's own message,
 * dates, deleted and enabled fields change only when a different user approves that latest version
 * in reviewChange. The last element of the versions list is treated as the current change, so
 * lookups and reviews read it by index and assume the list is non-empty. Reads load every row and
 * filter soft-deleted ones in memory, and results are returned as DTOs through ModelMapper.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.DowntimeMessageDTO;
import zw.co.cabs.ib.admin_service.dto.DowntimeMessageVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.DowntimeMessage;
import zw.co.cabs.ib.admin_service.model.DowntimeMessageVersion;
import zw.co.cabs.ib.admin_service.repo.DowntimeMessageRepository;
import zw.co.cabs.ib.admin_service.repo.DowntimeMessageVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IDowntimeMessageService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

@Service
@RequiredArgsConstructor
public class DowntimeMessageServiceImpl implements IDowntimeMessageService {

    public static final String DOWNTIME_MESSAGE_WITH_ID_S_NOT_FOUND = "Downtime Message with ID %s not found";
    private final DowntimeMessageRepository downtimeMessageRepository;
    private final DowntimeMessageVersionRepository downtimeMessageVersionRepository;
    private final ModelMapper modelMapper;

    /**
     * Builds a disabled notice from the DTO plus a first version copied from it, both stamped with
     * the caller as creator. The existence check uses findAll without the deleted filter, so a
     * soft-deleted notice still blocks creating a new one.
     */
    @Override
    @AuditTrail(action = "CREATE", entity = "DowntimeMessage", username = "username", narrative = "create downtime message for approval")
    public DowntimeMessageDTO createDowntimeMessage(String username, DowntimeMessageDTO message) {

        // Validate: Only one DowntimeMessage can exist
        if (downtimeMessageRepository.findAll().stream().findFirst().isPresent()) {
            throw new EntityExistsException("DowntimeMessage already exists");
        }

        DowntimeMessage downtimeMessage = modelMapper.map(message, DowntimeMessage.class);
        downtimeMessage.setStartDate(message.getStartDate());
        downtimeMessage.setEndDate(message.getEndDate());
        // The notice stays disabled until reviewChange approves a version, so
        // getAllDowntimeMessageBy(false) lists it in the meantime.
        downtimeMessage.setEnabled(false);
        downtimeMessage.setCreatedBy(username);
        downtimeMessage.setLastModifiedBy(username);

        // Create initial version
        DowntimeMessageVersion initialVersion = modelMapper.map(downtimeMessage, DowntimeMessageVersion.class);
        // The version is mapped from the already populated entity, so it carries the same message
        // and dates, and the back-reference links it to its parent.
        initialVersion.setDowntimeMessage(downtimeMessage);
        initialVersion.setEnabled(false);
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);

        // The version is only appended to the parent's list; the single save below goes through
        // the parent repository, not the version repository.
        downtimeMessage.getVersions().add(initialVersion);
        return modelMapper.map(downtimeMessageRepository.save(downtimeMessage), DowntimeMessageDTO.class);
    }

    @Override
    public DowntimeMessageDTO findDowntimeMessageById(UUID uuid) {
        DowntimeMessage downtimeMessage = downtimeMessageRepository.findById(uuid)
                .orElseThrow(() -> new EntityNotFoundException("Downtime Message with ID %s not found".formatted(uuid)));

        // The newest version is the last list element, and an empty list makes get(-1) throw
        // IndexOutOfBoundsException. With versions [APPROVED, PENDING_APPROVAL] the notice is
        // refused here, even though an earlier change was approved.
        DowntimeMessageVersion latestVersion = downtimeMessage.getVersions().get(downtimeMessage.getVersions().size() - 1);
        if (latestVersion.getStatus().equals(Status.APPROVED)) {
            return modelMapper.map(downtimeMessage, DowntimeMessageDTO.class);
        } else {
            throw new IllegalStateException("Downtime Message is not approved and cannot be used.");
        }
    }

    @Override
    public List<DowntimeMessageVersionDTO> findUnapprovedChanges() {
        return downtimeMessageVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL)
                .stream().map(downtimeMessageVersion ->
                        modelMapper.map(downtimeMessageVersion, DowntimeMessageVersionDTO.class)
                ).toList();
    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "DowntimeMessage", username = "username", narrative = "review downtime message for approval")
    public DowntimeMessageDTO reviewChange(String username, UUID downtimeMessageId, boolean approved) {
        DowntimeMessage downtimeMessage = downtimeMessageRepository.findById(downtimeMessageId)
                .orElseThrow(() -> new EntityNotFoundException("Downtime Message with ID %s not found".formatted(downtimeMessageId)));

        DowntimeMessageVersion latestVersion = downtimeMessage.getVersions().get(downtimeMessage.getVersions().size() - 1);

        // The reviewer must differ from the latest version's createdBy.
        // updateDowntimeMessageVersion rewrites createdBy, so whoever last edited a pending
        // version cannot review it.
        if (latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }

        // These audit fields are set on the in-memory entities before the status check; for a
        // version not pending approval, the exception below ends the call before any save.
        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);

        downtimeMessage.setActionedBy(username);
        downtimeMessage.setLastModifiedBy(username);

        if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            throw new IllegalStateException("Downtime Message must be in 'Submitted' status for review.");
        }

        // Approval copies the version's message, dates and deleted flag onto the notice and sets
        // enabled to the opposite of deleted, so an approved delete version leaves the notice
        // deleted and disabled. Rejection changes only the version's status and leaves the
        // notice's content as it was.
        if (approved) {
            latestVersion.setStatus(Status.APPROVED);
            downtimeMessage.setMessage(latestVersion.getMessage());
            downtimeMessage.setStartDate(latestVersion.getStartDate());
            downtimeMessage.setEndDate(latestVersion.getEndDate());
            downtimeMessage.setDeleted(latestVersion.isDeleted());
            downtimeMessage.setStatus(Status.APPROVED);
            downtimeMessage.setEnabled(!latestVersion.isDeleted());
        } else {
            latestVersion.setStatus(Status.REJECTED);
        }

        return modelMapper.map(downtimeMessageRepository.save(downtimeMessage), DowntimeMessageDTO.class);
    }

    @Override
    public DowntimeMessageDTO getDowntimeMessage() {
        return modelMapper.map(getMessage(), DowntimeMessageDTO.class);
    }

    @Override
    public List<DowntimeMessageDTO> getAllDowntimeMessageBy(Boolean enabled) {
        // With enabled null, all non-deleted notices are returned; otherwise only non-deleted ones
        // whose enabled flag equals the argument. For example, false returns a new notice still
        // awaiting its first approval.
        if (enabled == null) {
            return downtimeMessageRepository.findAll()
                    .stream()
                    .filter(s -> !s.isDeleted())
                    .map(downtimeMessage ->
                            modelMapper.map(downtimeMessage, DowntimeMessageDTO.class))
                    .toList();
        } else {
            return downtimeMessageRepository.findAll()
                    .stream()
                    .filter(s -> !s.isDeleted())
                    .filter(downtimeMessage -> downtimeMessage.getEnabled().equals(enabled))
                    .map(downtimeMessage ->
                            modelMapper.map(downtimeMessage, DowntimeMessageDTO.class))
                    .toList();
        }

    }


    @Override
    @AuditTrail(action = "UPDATE", entity = "DowntimeMessage", username = "username", narrative = "update downtime message for approval")
    public DowntimeMessageDTO updateDowntimeMessage(String username, UUID id, DowntimeMessageDTO updatedMessage) {
        DowntimeMessage downtimeMessage = downtimeMessageRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(DOWNTIME_MESSAGE_WITH_ID_S_NOT_FOUND.formatted(id)));
        // The check runs on the existing versions before the new one is appended.
        MakerCheckerUtil.refusePendingChanges(downtimeMessage.getVersions(), "Downtime Message");

        DowntimeMessageVersion newVersion = modelMapper.map(updatedMessage, DowntimeMessageVersion.class);
        // The dates are set explicitly after mapping, as in createDowntimeMessage. The parent
        // itself is not touched here, so its live content changes only on approval.
        newVersion.setStartDate(updatedMessage.getStartDate());
        newVersion.setEndDate(updatedMessage.getEndDate());
        newVersion.setDowntimeMessage(downtimeMessage);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);

        downtimeMessage.getVersions().add(newVersion);

        return modelMapper.map(downtimeMessageRepository.save(downtimeMessage), DowntimeMessageDTO.class);
    }

    /**
     * Returns the first non-deleted notice in whatever order findAll yields, and throws
     * ResourceNotFoundException when none exists or every notice is deleted.
     */
    private DowntimeMessage getMessage() {
        return downtimeMessageRepository.findAll()
                .stream()
                .filter(s -> !s.isDeleted())
                .findFirst()
                .orElseThrow(() -> new ResourceNotFoundException("Downtime Message not found"));
    }

    @Override
    @AuditTrail(action = "DELETE", entity = "DowntimeMessage", username = "username", narrative = "delete downtime message for approval")
    public DowntimeMessageDTO deleteDowntimeMessage(String username, UUID id) {
        DowntimeMessage downtimeMessage = downtimeMessageRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException(DOWNTIME_MESSAGE_WITH_ID_S_NOT_FOUND.formatted(id)));
        MakerCheckerUtil.refusePendingChanges(downtimeMessage.getVersions(), "Downtime Message");

        // A delete is requested by snapshotting the current notice into a version flagged deleted;
        // the notice keeps its enabled and deleted values until reviewChange approves the delete.
        DowntimeMessageVersion newVersion = modelMapper.map(downtimeMessage, DowntimeMessageVersion.class);
        newVersion.setDowntimeMessage(downtimeMessage);
        newVersion.setDeleted(true);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setLastModifiedBy(username);
        newVersion.setCreatedBy(username);
        downtimeMessage.getVersions().add(newVersion);

        return modelMapper.map(downtimeMessageRepository.save(downtimeMessage), DowntimeMessageDTO.class);
    }

    @Override
    public List<DowntimeMessageDTO> findAllDeletedDownTimeMessages() {
        return downtimeMessageRepository.findAllByDeletedIsTrue().stream()
                .map(d -> modelMapper.map(d, DowntimeMessageDTO.class))
                .toList();
    }

    @Override
    public DowntimeMessageDTO updateDowntimeMessageVersion(String username, UUID id, DowntimeMessageVersionDTO request) {
        DowntimeMessageVersion downtimeMessageVersion = downtimeMessageVersionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Downtime Message version with ID %s not found".formatted(id)));

        // Edits a pending version in place rather than adding a new one. Any version not in
        // PENDING_APPROVAL, approved or rejected alike, is refused.
        if (!Status.PENDING_APPROVAL.equals(downtimeMessageVersion.getStatus())) {
            throw new IllegalStateException("Only Downtime Message versions pending approval can be updated.");
        }

        downtimeMessageVersion.setMessage(request.getMessage());
        downtimeMessageVersion.setStartDate(request.getStartDate());
        downtimeMessageVersion.setEndDate(request.getEndDate());
        downtimeMessageVersion.setLastModifiedBy(username);
        // Resetting createdBy to the editor makes that user the maker, so the self-approval check
        // in reviewChange then blocks them. The saved version is mapped into a DowntimeMessageDTO,
        // not a version DTO.
        downtimeMessageVersion.setCreatedBy(username);

        return modelMapper.map(downtimeMessageVersionRepository.save(downtimeMessageVersion), DowntimeMessageDTO.class);
    }

}
