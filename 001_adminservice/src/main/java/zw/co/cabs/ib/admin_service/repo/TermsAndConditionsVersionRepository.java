/*
 * Picks the newest TermsAndConditionsVersion of each terms record, by createdAt, and returns it
 * only when its status matches.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.TermsAndConditionsVersion;

public interface TermsAndConditionsVersionRepository extends JpaRepository<TermsAndConditionsVersion, UUID> {

    /**
     * The correlation uses the singular termsAndCondition association; ties on the maximum
     * createdAt return every tied row, and a newer version with another status hides older
     * matching ones.
     */
    @Query("SELECT bv FROM TermsAndConditionsVersion bv " +
            "WHERE bv.status = :status AND bv.createdAt = " +
            "(SELECT MAX(bv_max.createdAt) FROM TermsAndConditionsVersion bv_max WHERE bv_max.termsAndCondition = bv.termsAndCondition)")
    List<TermsAndConditionsVersion> findUnapprovedChanges(@Param("status") Status status);
}
