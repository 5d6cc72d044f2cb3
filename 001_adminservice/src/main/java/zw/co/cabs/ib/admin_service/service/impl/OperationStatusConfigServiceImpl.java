package zw.co.cabs.ib.admin_service.service.impl;

import jakarta.persistence.EntityNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigResponse;
import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.OperationStatusConfig;
import zw.co.cabs.ib.admin_service.model.OperationStatusConfigVersion;
import zw.co.cabs.ib.admin_service.repo.OperationStatusConfigRepository;
import zw.co.cabs.ib.admin_service.repo.OperationStatusConfigVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IOperationStatusConfigService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

/**
 * Maker-checker service. Every change is stored as a pending OperationStatusConfigVersion appended
 * to the config's versions list. The config's own fields change only when a different user
 * approves that version in reviewChange. The last element of the list is treated as the latest
 * version throughout.
 */
@Service
@AllArgsConstructor
public class OperationStatusConfigServiceImpl implements IOperationStatusConfigService {

    public static final String OPERATION_STATUS_CONFIG_WITH_ID_S_NOT_FOUND = "OperationStatusConfig with ID %s not found";
    private final OperationStatusConfigRepository operationStatusConfigRepository;
    private final OperationStatusConfigVersionRepository operationStatusConfigVersionRepository;
    private final ModelMapper modelMapper;


    /**
     * Creates a new operation status configuration.
     *
     * @param nameOfOperation specifies the name of the operation to be configured.
     * @param online reflects whether the operation is online.
     * @return response containing the newly created {@link OperationStatusConfigResponse}
     */
    @Override
    @AuditTrail(action = "CREATE", entity = "OperationStatusConfig", username = "username", narrative = "create operation status config for approval")
    public OperationStatusConfigResponse createOperationStatusConfig(String username, String nameOfOperation, Boolean online) {
        // The config starts disabled, with only its initial version pending, and stays so until
        // reviewChange approves that version. Creating it with one version means every config has
        // at least one version, which the get(size - 1) lookups rely on.
        OperationStatusConfig operationStatusConfig = OperationStatusConfig.builder()
                .nameOfOperation(nameOfOperation)
                .online(online)
                .versions(new ArrayList<>())
                .build();
        operationStatusConfig.setEnabled(false);
        operationStatusConfig.setCreatedBy(username);
        operationStatusConfig.setLastModifiedBy(username);
        OperationStatusConfigVersion initialVersion = OperationStatusConfigVersion.builder()
                .operationStatusConfig(operationStatusConfig)
                .nameOfOperation(nameOfOperation)
                .online(online)
                .build();
        initialVersion.setOperationStatusConfig(operationStatusConfig);
        initialVersion.setEnabled(true);
        // createdBy on the version records the maker. reviewChange refuses a reviewer with the
        // same username.
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);
        operationStatusConfig.getVersions().add(initialVersion);
        return modelMapper.map(operationStatusConfigRepository.save(operationStatusConfig), OperationStatusConfigResponse.class);
    }

    /**
     * Retrieves a specific operation status config
     *
     * @param uuid the identifier of the operation.
     */
    @Override
    public OperationStatusConfigResponse findOperationStatusConfigById(UUID uuid) {
        OperationStatusConfig operationStatusConfig = operationStatusConfigRepository.findById(uuid)
                .orElseThrow(() -> new ResourceNotFoundException(
                        OPERATION_STATUS_CONFIG_WITH_ID_S_NOT_FOUND.formatted(uuid)
                ));
        // Only the latest version decides. A config approved earlier is still refused while a
        // newer change is pending, or after that change was rejected.
        OperationStatusConfigVersion latestVersion = operationStatusConfig.getVersions().get(operationStatusConfig.getVersions().size() - 1);
        if (latestVersion.getStatus().equals(Status.APPROVED)) {
            return modelMapper.map(operationStatusConfig, OperationStatusConfigResponse.class);
        } else {
            throw new IllegalStateException("OperationStatusConfig is not approved and cannot be used.");
        }
    }

    /**
     * Finds all unapproved changes.
     * @return a list of unapproved changes.
     */
    @Override
    public List<OperationStatusConfigVersionDTO> findUnapprovedChanges() {
        return operationStatusConfigVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL).stream()
                .map(operationStatusConfigVersion -> modelMapper.map(operationStatusConfigVersion, OperationStatusConfigVersionDTO.class))
                .toList();
    }

    /**
     * Reviews a change for approval
     * @param id The identifier of the operation status config.
     * @param approved a flag to determine whether to approve or reject the change.
     * @return the response containing the reviewed {@link OperationStatusConfigResponse}
     */
    @Override
    @AuditTrail(action = "UPDATE", entity = "OperationStatusConfig", username = "username", narrative = "review operation status config for approval")
    public OperationStatusConfigResponse reviewChange(String username, UUID id, boolean approved) {
        OperationStatusConfig operationStatusConfig = operationStatusConfigRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(OPERATION_STATUS_CONFIG_WITH_ID_S_NOT_FOUND.formatted(id)));
        // Needs a non-empty versions list, since an empty one throws IndexOutOfBoundsException
        // here.
        OperationStatusConfigVersion latestVersion = operationStatusConfig.getVersions().get(operationStatusConfig.getVersions().size() - 1);
        // The self-review check runs before the status check, so the maker gets this error even
        // when nothing is pending. A null createdBy on the version throws NullPointerException
        // here.
        if(latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }
        // The reviewer is stamped on both the version and the config before the outcome is known,
        // so a rejection records them too.
        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);
        operationStatusConfig.setActionedBy(username);
        operationStatusConfig.setLastModifiedBy(username);
        // Only a pending latest version can be reviewed, so each version is approved or rejected
        // at most once.
        if (latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            if (approved) {
                latestVersion.setStatus(Status.APPROVED);
                // Approval copies the version's values onto the config. A delete version (deleted
                // = true) leaves the config deleted and disabled; any other version enables it.
                operationStatusConfig.setNameOfOperation(latestVersion.getNameOfOperation());
                operationStatusConfig.setDeleted(latestVersion.isDeleted());
                operationStatusConfig.setOnline(latestVersion.getOnline());
                operationStatusConfig.setEnabled(!latestVersion.isDeleted());
                operationStatusConfig.setStatus(Status.APPROVED);
            } else {
                // Rejection leaves the config's values untouched and only marks the version. The
                // config is still saved below with the reviewer stamps.
                latestVersion.setStatus(Status.REJECTED);
            }
        } else {
            throw new IllegalStateException("Ops Status Config must be in 'Pending Approval' status for reveiw");
        }
        return modelMapper.map(operationStatusConfigRepository.save(operationStatusConfig), OperationStatusConfigResponse.class);
    }

    /**
     * Retrieves a specific operation status config
     *
     * @param name the name of the operation
     */
    @Override
    public OperationStatusConfigResponse findOperationStatusConfigByName(String name) {
        OperationStatusConfig operationStatusConfig = getOperationStatusConfigByName(name);
        return modelMapper.map(operationStatusConfig, OperationStatusConfigResponse.class);
    }

    /**
     * Retrieves a list of all operation status configs.
     *
     * @return a list containing mapped {@link OperationStatusConfigResponse}
     */
    @Override
    public List<OperationStatusConfigResponse> findAllOperationStatusConfig() {
        // Deleted configs are filtered out in memory after loading every row.
        // findAllDeletedOperationStatusConfigs returns the opposite set.
        return operationStatusConfigRepository.findAll().stream()
                .filter(s -> !s.isDeleted())
                .map(operationStatusConfig -> modelMapper.map(operationStatusConfig, OperationStatusConfigResponse.class))
                .toList();
    }

    /**
     * Submits a change to an operation status config for approval.
     *
     * @param name the name of the operation.
     * @param online the requested online state of the operation.
     * @return a response containing the updated {@link OperationStatusConfigResponse}
     */
    @Override
    @AuditTrail(action = "UPDATE", entity = "OperationStatusConfig", username = "username", narrative = "update operation status config for approval")
    public OperationStatusConfigResponse updateOperationStatusConfig(String username, String name, Boolean online) {
        OperationStatusConfig originalOperationStatusConfig = getOperationStatusConfigByName(name);
        // Runs before the new version is appended, so it inspects only the versions that already
        // exist.
        MakerCheckerUtil.refusePendingChanges(originalOperationStatusConfig.getVersions(), "OperationStatusConfig");
        // The version starts as a copy of the config's current values, so only online differs from
        // what is live.
        OperationStatusConfigVersion newVersion = modelMapper.map(originalOperationStatusConfig, OperationStatusConfigVersion.class);
        newVersion.setOperationStatusConfig(originalOperationStatusConfig);
        newVersion.setOnline(online);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        originalOperationStatusConfig.getVersions().add(newVersion);
        return modelMapper.map(operationStatusConfigRepository.save(originalOperationStatusConfig), OperationStatusConfigResponse.class);
    }

    /**
     * Updates a change to an operation status config version.
     *
     * @param id the identifier of the operation status config version.
     * @param request the update change to the operation status config version.
     * @return a response containing the updated {@link OperationStatusConfigResponse}
     */
    @Override
    public OperationStatusConfigResponse updateOperationStatusConfigVersion(String username, UUID id, OperationStatusConfigVersionDTO request) {
        // Edits a pending version in place, found by the version's own id, rather than appending a
        // new one.
        OperationStatusConfigVersion original = operationStatusConfigVersionRepository.findById(id).orElseThrow(()-> new ResourceNotFoundException(
                "OperationStatusConfigVersion with ID %s not found".formatted(id)));
        // Approved and rejected versions are history and cannot be edited.
        if (!Status.PENDING_APPROVAL.equals(original.getStatus())) {
            throw new IllegalStateException("Ops Status Config version must be in 'Pending Approval' status to be updated");
        }
        original.setNameOfOperation(request.getNameOfOperation());
        original.setOnline(request.getOnline());
        original.setLastModifiedBy(username);
        // The editor becomes the maker, so that user cannot then approve the edited version in
        // reviewChange.
        original.setCreatedBy(username);
        return modelMapper.map(operationStatusConfigVersionRepository.save(original), OperationStatusConfigResponse.class);
    }

    /**
     * Deletes an unwanted operation status config
     *
     * @param id the identifier of the operation status config.
     * @return a response containing the deleted {@link OperationStatusConfigResponse}
     */
    @Override
    @AuditTrail(action = "DELETE", entity = "OperationStatusConfig", username = "username", narrative = "delete operation status config for approval")
    public OperationStatusConfigResponse deleteOperationStatusConfig(String username, UUID id) {
        OperationStatusConfig operationStatusConfig = operationStatusConfigRepository.findById(id)
                .orElseThrow(()-> new ResourceNotFoundException("OperationStatusConfig with ID %s not found".formatted(id)));
        MakerCheckerUtil.refusePendingChanges(operationStatusConfig.getVersions(), "OperationStatusConfig");
        // A delete is a pending copy of the current values with deleted = true. The config stays
        // live until the copy is approved.
        OperationStatusConfigVersion newVersion = modelMapper.map(operationStatusConfig, OperationStatusConfigVersion.class);
        newVersion.setOperationStatusConfig(operationStatusConfig);
        newVersion.setDeleted(true);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setLastModifiedBy(username);
        newVersion.setCreatedBy(username);
        operationStatusConfig.getVersions().add(newVersion);
        return modelMapper.map(operationStatusConfigRepository.save(operationStatusConfig), OperationStatusConfigResponse.class);
    }

    /**
     * Retrieves all deleted operation status configs.
     *
     * @return A list of all deleted {@link OperationStatusConfigResponse}
     */
    @Override
    public List<OperationStatusConfigResponse> findAllDeletedOperationStatusConfigs() {
        // In this class the deleted flag is set only when reviewChange approves a delete version,
        // so a pending deletion is not listed yet.
        return operationStatusConfigRepository.findAllByDeletedIsTrue().stream()
                .map(o -> modelMapper.map(o, OperationStatusConfigResponse.class))
                .toList();
    }

    private OperationStatusConfig getOperationStatusConfigByName(String name) {
        return operationStatusConfigRepository.findByNameOfOperation(name)
                .orElseThrow(() -> new ResourceNotFoundException(
                        "OperationStatusConfig with name : %s Not Found".formatted(name)
                ));
    }
}
