/*
 * Declares bank operations in which each create, update, delete and review call takes the acting
 * username first. Lookups go by UUID, name, code or short name. Pending edits are listed as
 * BankVersionDTO records, and reviewChange receives a record's UUID with a primitive approved
 * flag.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.BankDTO;
import zw.co.cabs.ib.admin_service.dto.BankVersionDTO;

public interface IBankService {
    BankDTO createBank(String username, BankDTO bank);
    BankDTO findBankById(UUID id);
    List<BankVersionDTO> findUnapprovedChanges();
    BankDTO reviewChange(String username, UUID id, boolean approved);
    BankDTO findBankByName(String name);
    BankDTO findBankByCode(String code);
    BankDTO findBankByShortName(String shortName);
    BankDTO updateBank(String username, UUID id, BankDTO bank);
    /**
     * The enabled filter is a boxed Boolean, so null is a possible argument; its effect depends on
     * the implementation.
     */
    List<BankDTO> findAll(Boolean enabled);
    List<BankDTO> findAllDeletedBanks();
    BankDTO deleteBank(String username, UUID id);
    /**
     * Unlike updateBank, this takes and returns BankVersionDTO, so it works on a pending version
     * rather than on the bank view.
     */
    BankVersionDTO updateBankVersion(String username, UUID id, BankVersionDTO bank);
}
