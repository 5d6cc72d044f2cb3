/*
 * Lists OperationStatusConfigVersion rows matching the given status, newest createdAt first.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.OperationStatusConfigVersion;

public interface OperationStatusConfigVersionRepository extends JpaRepository<OperationStatusConfigVersion, UUID> {

    /**
     * Every matching version is returned, so callers that want one per config must pick the first
     * for each parent themselves.
     */
    @Query("SELECT bv FROM OperationStatusConfigVersion bv " +
            "WHERE bv.status = :status ORDER BY bv.createdAt DESC")
    List<OperationStatusConfigVersion> findUnapprovedChanges(@Param("status") Status status);
}
