/*
 * Finds, for each bank, only its newest BankVersion by createdAt, and keeps it only if its status
 * equals the argument.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.BankVersion;

public interface BankVersionRepository extends JpaRepository<BankVersion, UUID> {

    /**
     * If a bank's versions are v1 (given status) and a later v2 (another status), the subquery
     * keeps only v2, so that bank yields nothing; two versions sharing the newest createdAt both
     * return.
     */
    @Query("SELECT bv FROM BankVersion bv " +
            "WHERE bv.status = :status AND bv.createdAt = " +
            "(SELECT MAX(bv_max.createdAt) FROM BankVersion bv_max WHERE bv_max.bank = bv.bank)")
    List<BankVersion> findUnapprovedChanges(@Param("status") Status status);
}
