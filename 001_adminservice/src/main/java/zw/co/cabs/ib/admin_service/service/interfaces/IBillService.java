/*
 * Declares bill operations that accept BillDTO as input, return BillResponse, and list pending
 * edits as BillVersionDTO. Each create, update, delete and review call takes the acting username
 * first, and lookups go by UUID or by name.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.BillDTO;
import zw.co.cabs.ib.admin_service.dto.BillResponse;
import zw.co.cabs.ib.admin_service.dto.BillVersionDTO;

public interface IBillService {
    BillResponse create(String username, BillDTO bill);
    BillResponse findBillById(UUID id);
    List<BillVersionDTO> findUnapprovedChanges();
    BillResponse reviewChange(String username, UUID id, boolean approved);
    BillResponse updateBill(String username, UUID id, BillDTO bill);
    BillResponse findByName(String name);
    /**
     * The enabled filter is a boxed Boolean, so null is a possible argument.
     */
    List<BillResponse> findAll(Boolean enabled);
    BillResponse delete(String username, UUID id);
    List<BillResponse> findAllDeletedBills();
    /**
     * Takes a BillVersionDTO but returns the BillResponse view, not the version type.
     */
    BillResponse updateBillVersion(String username, UUID id, BillVersionDTO bill);
}
