/*
 * Returns QuestionVersion rows with the requested status, newest createdAt first.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.QuestionVersion;

public interface QuestionVersionRepository extends JpaRepository<QuestionVersion, UUID> {

    /**
     * Has no per-question latest filter, so older matching versions also come back.
     */
    @Query("SELECT qv FROM QuestionVersion qv " +
            "WHERE qv.status = :status ORDER BY qv.createdAt DESC")
    List<QuestionVersion> findUnapprovedChanges(@Param("status") Status status);
}
