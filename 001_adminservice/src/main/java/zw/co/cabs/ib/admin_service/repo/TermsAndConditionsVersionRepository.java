package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.TermsAndConditionsVersion;

public interface TermsAndConditionsVersionRepository extends JpaRepository<TermsAndConditionsVersion, UUID> {

    @Query("SELECT bv FROM TermsAndConditionsVersion bv " +
            "INNER JOIN TermsAndConditionsVersion bv_max ON bv.termsAndCondition.id = bv_max.termsAndCondition.id AND bv.createdAt = bv_max.createdAt " +
            "WHERE bv.status = :status")
    List<TermsAndConditionsVersion> findUnapprovedChanges(@Param("status") Status status);
}
