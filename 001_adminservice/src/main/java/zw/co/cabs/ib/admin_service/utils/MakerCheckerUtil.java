package zw.co.cabs.ib.admin_service.utils;

import java.util.List;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.BaseEntity;

public final class MakerCheckerUtil {

    private MakerCheckerUtil() {
    }

    /**
     * Review only handles a record's latest version, so a change may only be added while no other one is pending.
     */
    public static void refusePendingChanges(List<? extends BaseEntity> versions, String record) {
        // Every version is checked, not only the latest, so any pending one blocks. An empty list
        // passes.
        if (versions.stream().anyMatch(v -> Status.PENDING_APPROVAL.equals(v.getStatus()))) {
            throw new IllegalStateException(record + " has pending changes, please edit , approve or reject them first.");
        }
    }
}
