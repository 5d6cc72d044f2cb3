package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.OperationStatusConfigVesrion;

public interface OperationStatusConfigVersionRepository extends JpaRepository<OperationStatusConfigVesrion, UUID> {

    @Query("SELECT bv FROM OperationStatusConfigVesrion bv " +
            "WHERE bv.status = :status ORDER BY bv.createdAt DESC")
    List<OperationStatusConfigVesrion> findUnapprovedChanges(@Param("status") Status status);
}
