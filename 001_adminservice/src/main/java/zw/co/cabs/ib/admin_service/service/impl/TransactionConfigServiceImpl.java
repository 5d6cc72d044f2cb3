package zw.co.cabs.ib.admin_service.service.impl;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.UUID;

import jakarta.persistence.EntityExistsException;

import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.TransactionConfigDTO;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigResponse;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.TransactionConfig;
import zw.co.cabs.ib.admin_service.model.TransactionConfigVersion;
import zw.co.cabs.ib.admin_service.repo.TransactionConfigRepository;
import zw.co.cabs.ib.admin_service.repo.TransactionConfigVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.ITransactionConfigService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

/**
 * Maker-checker service for the single transaction config. Every create, update or delete only
 * appends a version pending approval. Live fields change only when reviewChange approves the
 * latest version.
 */
@Service
public class TransactionConfigServiceImpl implements ITransactionConfigService {

    private final TransactionConfigRepository transactionConfigRepository;
    private final TransactionConfigVersionRepository transactionConfigVersionRepository;
    private final ModelMapper modelMapper;

    public TransactionConfigServiceImpl(final TransactionConfigRepository transactionConfigRepository,
                                        final TransactionConfigVersionRepository transactionConfigVersionRepository,
                                        final ModelMapper modelMapper) {
        this.transactionConfigRepository = transactionConfigRepository;
        this.transactionConfigVersionRepository = transactionConfigVersionRepository;
        this.modelMapper = modelMapper;
    }

    @Override
    @AuditTrail(action="CREATE", entity="TransactionConfig", username = "username", narrative = "create transaction config for approval")
    public TransactionConfigResponse createTransactionConfig(String username, TransactionConfigDTO config) {
        validateLimits(config);

        // At most one non-deleted config may exist. This scans every row, so a soft-deleted config
        // does not block creating a new one.
        if(transactionConfigRepository.findAll().stream().filter(s -> !s.isDeleted()).findFirst().isPresent()){
            throw new EntityExistsException("TransactionConfig already exists");
        } else {
            TransactionConfig transactionConfig = modelMapper.map(config, TransactionConfig.class);
            // A new config stays disabled and pending until a different user approves it.
            // getConfig refuses to serve it before then.
            transactionConfig.setEnabled(false);
            transactionConfig.setCreatedBy(username);
            transactionConfig.setLastModifiedBy(username);
            transactionConfig.setStatus(Status.PENDING_APPROVAL);

            // The initial version is copied from the mapped config, not the DTO, so it holds the
            // same values the reviewer will approve.
            TransactionConfigVersion initialVersion = modelMapper.map(transactionConfig, TransactionConfigVersion.class);
            initialVersion.setTransactionConfig(transactionConfig);
            initialVersion.setEnabled(false);
            initialVersion.setStatus(Status.PENDING_APPROVAL);
            initialVersion.setCreatedBy(username);
            initialVersion.setLastModifiedBy(username);

            // This becomes the last element of the version list, which is the one reviewChange
            // acts on.
            transactionConfig.getVersions().add(initialVersion);

            return modelMapper.map(transactionConfigRepository.save(transactionConfig), TransactionConfigResponse.class);
        }
    }

    /**
     * Each currency's per-transaction limit must not exceed its monthly limit, and equal values
     * pass. For example, 500 against 1000 passes, 1000 against 1000 passes, and 1500 against 1000
     * throws.
     */
    private static void validateLimits(TransactionConfigDTO config) {
        if (config.getZipitTransactionLimitZIG() > config.getZipitMonthlyLimitZIG() ||
                config.getZipitTransactionLimitUSD() > config.getZipitMonthlyLimitUSD()) {

            throw new IllegalArgumentException("Transaction limit cannot be greater than monthly limit");
        }
    }

    @Override
    public TransactionConfigResponse findTransactionConfigById(UUID uuid) {
        TransactionConfig transactionConfig = transactionConfigRepository.findById(uuid)
                .orElseThrow(() -> new EntityNotFoundException("Bank with ID %s not found".formatted(uuid)));

        // The latest version is taken to be the last list element, so this relies on list order.
        // An empty version list makes this throw.
        TransactionConfigVersion latestVersion = transactionConfig.getVersions().get(transactionConfig.getVersions().size() - 1);
        // Only the latest version's status is checked. While a newer change is pending or
        // rejected, lookup by id throws even though the live values were approved earlier.
        if (latestVersion.getStatus().equals(Status.APPROVED)) {
            return modelMapper.map(transactionConfig, TransactionConfigResponse.class);
        }
        throw new IllegalStateException("Transaction Config is not approved and cannot be used.");
    }

    @Override
    public List<TransactionConfigVersionDTO> findUnapprovedChanges() {
        return transactionConfigVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL).stream()
                .map(transactionConfigVersion -> modelMapper.map(transactionConfigVersion, TransactionConfigVersionDTO.class)).toList();
    }

    @Override
    @AuditTrail(action="UPDATE", entity="TransactionConfig", username = "username", narrative = "review transaction config for approval")
    public TransactionConfigResponse reviewChange(String username, UUID id, boolean approved) {
        TransactionConfig transactionConfig = transactionConfigRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("TransactionConfig with id %s not found".formatted(id)));

        // Only the newest version can be reviewed. Older versions are never reached from here.
        TransactionConfigVersion latestVersion = transactionConfig.getVersions().get(transactionConfig.getVersions().size() - 1);
        // Four-eyes rule: whoever last created or edited the version cannot review it. This check
        // runs before the status check, so the maker gets this error for any status.
        if(latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }
        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);
        transactionConfig.setActionedBy(username);
        transactionConfig.setLastModifiedBy(username);
        if (latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            if (approved) {
                latestVersion.setStatus(Status.APPROVED);
                // Approval copies every version field onto the live config. A field added to the
                // version must also be copied here, or approving it has no effect.
                transactionConfig.setNumberOfDaysForAutoDeletion(latestVersion.getNumberOfDaysForAutoDeletion());
                transactionConfig.setNumberOfTries(latestVersion.getNumberOfTries());
                transactionConfig.setNumberOfRecurringTries(latestVersion.getNumberOfRecurringTries());
                transactionConfig.setZipitTransactionLimitZIG(latestVersion.getZipitTransactionLimitZIG());
                transactionConfig.setZipitTransactionLimitUSD(latestVersion.getZipitTransactionLimitUSD());
                transactionConfig.setZipitMonthlyLimitZIG(latestVersion.getZipitMonthlyLimitZIG());
                transactionConfig.setZipitMonthlyLimitUSD(latestVersion.getZipitMonthlyLimitUSD());
                transactionConfig.setStatus(Status.APPROVED);
                // An approved deletion version marks the config deleted and disabled. Any other
                // approved version re-enables it.
                transactionConfig.setDeleted(latestVersion.isDeleted());
                transactionConfig.setEnabled(!latestVersion.isDeleted());
            } else {
                // Rejection leaves the live config untouched. Only the version records the
                // outcome.
                latestVersion.setStatus(Status.REJECTED);
            }
        } else {
            throw new IllegalStateException("TransactionConfig must be in 'Submitted' status for review ");
        }
        return modelMapper.map(transactionConfigRepository.save(transactionConfig), TransactionConfigResponse.class);
    }

    @Override
    public TransactionConfigResponse getTransactionConfig(){
        return modelMapper.map(getConfig(), TransactionConfigResponse.class);
    }

    /**
     * Serves the first non-deleted config. A later pending version does not block this, because
     * the config's own status stays APPROVED after the first approval.
     */
    private TransactionConfig getConfig(){
        TransactionConfig transactionConfig =  transactionConfigRepository.findAll().stream()
                .filter(t -> !t.isDeleted())
                .findFirst()
                .orElseThrow(() -> new ResourceNotFoundException("No TransactionConfig in the database"));

        if (transactionConfig.getStatus().equals(Status.APPROVED)) {
            return transactionConfig;
        }
        throw new IllegalStateException("TransactionConfig is not approved and cannot be used.");
    }

    @Override
    @AuditTrail(action="UPDATE", entity="TransactionConfig", username = "username", narrative = "update transaction config for approval")
    public TransactionConfigResponse updateTransactionConfig(String username, UUID id, TransactionConfigDTO config){
        TransactionConfig originalTransactionConfig = transactionConfigRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("TransactionConfig with ID %s not found".formatted(id)));

        validateLimits(config);

        MakerCheckerUtil.refusePendingChanges(originalTransactionConfig.getVersions(), "TransactionConfig");

        // The new version holds only what the DTO supplies. Its values reach the live config only
        // when it is approved.
        TransactionConfigVersion newVersion = modelMapper.map(config, TransactionConfigVersion.class);
        newVersion.setTransactionConfig(originalTransactionConfig);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);

        originalTransactionConfig.getVersions().add(newVersion);

        return modelMapper.map(transactionConfigRepository.save(originalTransactionConfig), TransactionConfigResponse.class);
    }

    @Override
    public TransactionConfigResponse updateTransactionConfigVersion(String username, UUID id, TransactionConfigVersionDTO config){
        TransactionConfigVersion originalVersion = transactionConfigVersionRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException("TransactionConfigVersion with ID %s not found".formatted(id)));

        // Versions that are already approved or rejected are immutable.
        if (!Status.PENDING_APPROVAL.equals(originalVersion.getStatus())) {
            throw new IllegalStateException("Only TransactionConfig changes pending approval can be edited.");
        }

        // The version DTO is mapped to the config DTO so that the same limit rule applies.
        validateLimits(modelMapper.map(config, TransactionConfigDTO.class));

        originalVersion.setNumberOfDaysForAutoDeletion(config.getNumberOfDaysForAutoDeletion());
        originalVersion.setNumberOfTries(config.getNumberOfTries());
        originalVersion.setNumberOfRecurringTries(config.getNumberOfRecurringTries());
        originalVersion.setZipitTransactionLimitZIG(config.getZipitTransactionLimitZIG());
        originalVersion.setZipitTransactionLimitUSD(config.getZipitTransactionLimitUSD());
        originalVersion.setZipitMonthlyLimitZIG(config.getZipitMonthlyLimitZIG());
        originalVersion.setZipitMonthlyLimitUSD(config.getZipitMonthlyLimitUSD());
        originalVersion.setLastModifiedBy(username);
        // The editor becomes the maker, so the editor can no longer approve this version.
        originalVersion.setCreatedBy(username);

        return modelMapper.map(transactionConfigVersionRepository.save(originalVersion), TransactionConfigResponse.class);
    }

    @Override
    @AuditTrail(action="DELETE", entity="TransactionConfig", username = "username", narrative = "delete transaction config for approval")
    public TransactionConfigResponse deleteTransactionConfig(String username, UUID id) {
        TransactionConfig transactionConfig = transactionConfigRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException("TransactionConfig with id %s not found".formatted(id)));
        MakerCheckerUtil.refusePendingChanges(transactionConfig.getVersions(), "TransactionConfig");

        // The deletion version copies the current live values. Approving it therefore changes only
        // the deleted and enabled flags.
        TransactionConfigVersion newVersion = modelMapper.map(transactionConfig, TransactionConfigVersion.class);
        newVersion.setTransactionConfig(transactionConfig);
        newVersion.setDeleted(true);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setLastModifiedBy(username);
        newVersion.setCreatedBy(username);

        transactionConfig.getVersions().add(newVersion);
        return modelMapper.map(transactionConfigRepository.save(transactionConfig), TransactionConfigResponse.class);
    }

    @Override
    public List<TransactionConfigResponse> findAllDeletedTransactionConfigs() {
        // Soft-deleted configs stay stored and are listed here.
        return transactionConfigRepository.findAllByDeletedIsTrue().stream().map(transactionConfig -> modelMapper.map(transactionConfig, TransactionConfigResponse.class)).toList();
    }
}
