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

    @Query("SELECT bv FROM SchoolVersion bv " +
            "INNER JOIN SchoolVersion bv_max ON bv.school.id = bv_max.school.id AND bv.createdAt = bv_max.createdAt " +
            "WHERE bv.status = :status")
    List<SchoolVersion> findUnapprovedChanges(@Param("status") Status status);
}
