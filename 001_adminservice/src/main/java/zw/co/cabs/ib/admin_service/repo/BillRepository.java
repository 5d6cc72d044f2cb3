/*
 * Looks up Bill rows keyed by UUID by exact name as an Optional or by enabled flag, or lists those
 * whose deleted flag is true.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import zw.co.cabs.ib.admin_service.model.Bill;

@Repository
public interface BillRepository extends JpaRepository<Bill, UUID> {

    Optional<Bill> findByName(String name);

    List<Bill> findAllByDeletedIsTrue();

    List<Bill> findByEnabled(Boolean enabled);
}
