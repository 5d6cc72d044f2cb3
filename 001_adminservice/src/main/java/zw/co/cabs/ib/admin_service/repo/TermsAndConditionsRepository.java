/*
 * Repository for TermsAndConditions rows keyed by UUID, adding only a query for rows whose deleted
 * flag is true.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import zw.co.cabs.ib.admin_service.model.TermsAndConditions;

public interface TermsAndConditionsRepository extends JpaRepository<TermsAndConditions, UUID> {

    List<TermsAndConditions> findAllByDeletedIsTrue();
}
