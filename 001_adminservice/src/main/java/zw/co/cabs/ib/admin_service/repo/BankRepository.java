/*
 * Reads Bank rows keyed by UUID by name, code or short name, and lists either the banks flagged
 * deleted or every bank in ascending name order.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import zw.co.cabs.ib.admin_service.model.Bank;

public interface BankRepository extends JpaRepository<Bank, UUID> {

    /**
     * Returns null when no bank matches, and Spring Data throws if more than one does.
     */
    Bank findByName(String name);

    Bank findByCode(String code);

    Bank findByShortName(String shortName);

    List<Bank> findAllByDeletedIsTrue();

    List<Bank> findAllByOrderByName();
}
