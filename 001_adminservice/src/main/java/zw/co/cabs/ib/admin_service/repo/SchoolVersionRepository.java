/*
 * Yields each school's newest SchoolVersion, judged by createdAt, but only when that newest
 * version has the given status.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.SchoolVersion;

@Repository
public interface SchoolVersionRepository extends JpaRepository<SchoolVersion, UUID> {

    /**
     * Older versions never appear: school S with v1 at t1 and v2 at t2 > t1 keeps only v2, and
     * only if its status matches; the results are unordered.
     */
    @Query("SELECT bv FROM SchoolVersion bv " +
            "WHERE bv.status = :status AND bv.createdAt = " +
            "(SELECT MAX(bv_max.createdAt) FROM SchoolVersion bv_max WHERE bv_max.school = bv.school)")
    List<SchoolVersion> findUnapprovedChanges(@Param("status") Status status);
}
