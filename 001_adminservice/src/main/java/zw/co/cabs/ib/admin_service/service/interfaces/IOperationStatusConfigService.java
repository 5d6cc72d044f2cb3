/*
 * Declares operation status config operations, where create and update take a name and a boxed
 * online flag instead of a DTO. Update is keyed by name, while delete, review and version update
 * are keyed by UUID. Each of these calls takes the acting username first, and pending edits are
 * listed as OperationStatusConfigVersionDTO records.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigResponse;
import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigVersionDTO;

public interface IOperationStatusConfigService {

    /**
     * The online flag is a boxed Boolean, so null is a possible argument.
     */
    OperationStatusConfigResponse createOperationStatusConfig(String username, String name, Boolean online);

    OperationStatusConfigResponse findOperationStatusConfigById(UUID id);

    List<OperationStatusConfigVersionDTO> findUnapprovedChanges();

    OperationStatusConfigResponse reviewChange(String username, UUID id, boolean approved);

    OperationStatusConfigResponse findOperationStatusConfigByName(String name);

    /**
     * Takes no enabled filter, unlike the list methods of most sibling services.
     */
    List<OperationStatusConfigResponse> findAllOperationStatusConfig();

    /**
     * Identifies the config by name rather than by UUID, unlike the version update below.
     */
    OperationStatusConfigResponse updateOperationStatusConfig(String username, String name, Boolean online);

    OperationStatusConfigResponse deleteOperationStatusConfig(String username, UUID id);

    List<OperationStatusConfigResponse> findAllDeletedOperationStatusConfigs();

    /**
     * Accepts the version DTO but returns the OperationStatusConfigResponse view.
     */
    OperationStatusConfigResponse updateOperationStatusConfigVersion(String username, UUID id, OperationStatusConfigVersionDTO config);
}
