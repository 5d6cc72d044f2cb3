/*
 * Repository for OperationStatusConfig rows keyed by UUID, finding one by nameOfOperation as an
 * Optional or listing deleted-flagged rows.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import zw.co.cabs.ib.admin_service.model.OperationStatusConfig;

public interface OperationStatusConfigRepository extends JpaRepository<OperationStatusConfig, UUID> {

    Optional<OperationStatusConfig> findByNameOfOperation(String nameOfOperation);

    List<OperationStatusConfig> findAllByDeletedIsTrue();
}
