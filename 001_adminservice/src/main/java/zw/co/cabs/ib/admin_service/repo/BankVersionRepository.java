package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.BankVersion;

public interface BankVersionRepository extends JpaRepository<BankVersion, UUID> {

    @Query("SELECT bv FROM BankVersion bv " +
            "INNER JOIN BankVersion bv_max ON bv.bank.id = bv_max.bank.id AND bv.createdAt = bv_max.createdAt " +
            "WHERE bv.status = :status")
    List<BankVersion> findUnapprovedChanges(@Param("status") Status status);
}
