/*
 * Returns at most the latest BillVersion per bill, and only when that latest version carries the
 * requested status.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.BillVersion;

@Repository
public interface BillVersionRepository extends JpaRepository<BillVersion, UUID> {

    /**
     * The correlated MAX(createdAt) subquery runs per row; for bill B with v1 at t1 and v2 at t2 >
     * t1, only v2 qualifies, so v1's status is never considered; the result has no guaranteed
     * order.
     */
    @Query("SELECT bv FROM BillVersion bv " +
            "WHERE bv.status = :status AND bv.createdAt = " +
            "(SELECT MAX(bv_max.createdAt) FROM BillVersion bv_max WHERE bv_max.bill = bv.bill)")
    List<BillVersion> findUnapprovedChanges(@Param("status") Status status);
}
