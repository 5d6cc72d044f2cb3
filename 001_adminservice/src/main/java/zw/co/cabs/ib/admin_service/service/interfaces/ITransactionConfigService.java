/*
 * Declares transaction config operations that accept TransactionConfigDTO as input, return
 * TransactionConfigResponse, and list pending edits as TransactionConfigVersionDTO. Each create,
 * update, delete and review call takes the acting username first. Besides lookup by UUID, a
 * no-argument getter returns one config.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.TransactionConfigDTO;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigResponse;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigVersionDTO;

public interface ITransactionConfigService {
    TransactionConfigResponse createTransactionConfig(String username, TransactionConfigDTO config);
    TransactionConfigResponse findTransactionConfigById(UUID id);
    List<TransactionConfigVersionDTO> findUnapprovedChanges();
    TransactionConfigResponse reviewChange(String username, UUID id, boolean approved);
    /**
     * Takes no id and returns a single response rather than a list.
     */
    TransactionConfigResponse getTransactionConfig();
    TransactionConfigResponse updateTransactionConfig(String username, UUID id, TransactionConfigDTO config);
    TransactionConfigResponse deleteTransactionConfig(String username, UUID id);
    /**
     * Deleted configs can still be listed, so callers should not assume a delete removes a config
     * from every query.
     */
    List<TransactionConfigResponse> findAllDeletedTransactionConfigs();
    /**
     * Accepts the version DTO but returns the TransactionConfigResponse view.
     */
    TransactionConfigResponse updateTransactionConfigVersion(String username, UUID id, TransactionConfigVersionDTO config);
}
