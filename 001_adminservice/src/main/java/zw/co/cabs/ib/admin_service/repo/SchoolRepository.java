/*
 * Repository for School rows keyed by UUID, finding one by exact name as an Optional, or listing
 * schools by type, enabled flag or deleted flag.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import zw.co.cabs.ib.admin_service.enums.SchoolType;
import zw.co.cabs.ib.admin_service.model.School;

@Repository
public interface SchoolRepository extends JpaRepository<School, UUID> {

    Optional<School> findByName(String name);

    List<School> findByType(SchoolType type);

    List<School> findByEnabled(Boolean enabled);

    /**
     * Unlike the DeletedIsTrue queries elsewhere, the caller chooses the flag, so
     * findByDeleted(false) yields the schools that are not deleted.
     */
    List<School> findByDeleted(Boolean deleted);
}
