/*
 * Handles billers under a maker-checker flow. The create, updateBill and delete methods each
 * append a BillVersion marked PENDING_APPROVAL. Once a user other than that version's creator
 * approves it, reviewChange copies the newest version's name, settlement accounts and enabled and
 * deleted flags onto the Bill. The last entry of the versions list is taken as the newest. save
 * maps the stored bill to BillResponse and converts unique-constraint failures into readable
 * IllegalStateException messages.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.BillDTO;
import zw.co.cabs.ib.admin_service.dto.BillResponse;
import zw.co.cabs.ib.admin_service.dto.BillVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.Bill;
import zw.co.cabs.ib.admin_service.model.BillVersion;
import zw.co.cabs.ib.admin_service.repo.BillRepository;
import zw.co.cabs.ib.admin_service.repo.BillVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IBillService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.AuditTrailUtil;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

/**
 * 此类是处理 Bill Management 主功能模块的实现，
 */
@Service
@RequiredArgsConstructor
public class BillServiceImpl implements IBillService {

    private static final Logger log = LoggerFactory.getLogger(BillServiceImpl.class);
    private final BillRepository billRepository;
    private final BillVersionRepository billVersionRepository;
    private final ModelMapper modelMapper;
    private final AuditTrailUtil auditTrailUtil;


    @Override
    @AuditTrail(action = "CREATE", entity = "Bill", username = "username", narrative = "create bill for approval")
    public BillResponse create(String username, BillDTO request) {

        // The bill row starts disabled while its first version is enabled, so approving that
        // version through reviewChange switches the bill on by copying the version's flag.
        Bill bill = modelMapper.map(request, Bill.class);
        bill.setEnabled(false);
        bill.setCreatedBy(username);
        bill.setLastModifiedBy(username);
        // create the first version
        BillVersion initialVersion = modelMapper.map(bill, BillVersion.class);
        initialVersion.setBill(bill);
        initialVersion.setEnabled(true);
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);
        bill.getVersions().add(initialVersion);
        return save(bill);
    }

    /**
     * Looks for a column name in parentheses inside the exception message, testing name, then the
     * ZIG account, then the USD account; the first match decides the message, and anything else
     * gets the generic one.
     */
    private BillResponse save(Bill bill) {
        try {
            return modelMapper.map(billRepository.save(bill), BillResponse.class);
        } catch (DataIntegrityViolationException e) {
            String message = e.getMessage();
            if (message.contains("(name)")) {
                throw new IllegalStateException("Biller name field must be unique.");
            } else if (message.contains("(zig_settlement_account)")) {
                throw new IllegalStateException("Biller settlement account field must be unique for zig.");
            } else if (message.contains("(usd_settlement_account)")) {
                throw new IllegalStateException("Biller settlement account field must be unique for usd..");
            } else {
                throw new IllegalStateException("A unique constraint violation occurred.");
            }
        }
    }

    @Override
    public BillResponse findBillById(UUID uuid) {

        Bill bill = billRepository.findById(uuid).orElseThrow(() -> new EntityNotFoundException("Bank with ID %s not found"
                .formatted(uuid)));
        // The newest version is the last list element, and an empty list would throw
        // IndexOutOfBoundsException. The bill is returned only when that version is APPROVED, so a
        // pending or rejected latest change makes the lookup fail.
        BillVersion billVersion = bill.getVersions().get(bill.getVersions().size() - 1);
        if (!billVersion.getStatus().equals(Status.APPROVED)) {
            throw new IllegalStateException("Bill is not approved and cannot be used.");
        }
        return modelMapper.map(bill, BillResponse.class);

    }

    /**
     * @return a list of unapproved changes
     */
    @Override
    public List<BillVersionDTO> findUnapprovedChanges() {
        // Each pending version is returned as its own BillVersionDTO, read straight from the
        // versions repository rather than from bills.
        List<BillVersion> unapprovedList = billVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL);
        return unapprovedList.stream().map(billVersion ->
                modelMapper.map(billVersion, BillVersionDTO.class)).toList();
    }

    @Override

    @AuditTrail(action = "UPDATE", entity = "Bill", username = "username", narrative = "review bill for approval")
    public BillResponse reviewChange(String username, UUID billId, boolean approved) {
        Bill bill = billRepository.findById(billId).orElseThrow(() -> new EntityNotFoundException("Bank with ID "
                + billId + " " +
                "not found"));

        // Only the newest version is reviewed, and its recorded creator may not review it;
        // updateBillVersion resets that creator to the last editor.
        BillVersion latestVersion = bill.getVersions().get(bill.getVersions().size() - 1);
        if (latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }
        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);

        bill.setActionedBy(username);
        bill.setLastModifiedBy(username);

        // A version already approved or rejected cannot be decided again; when this throws, the
        // audit fields set just above are never saved.
        if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            throw new IllegalStateException("Bill must be in 'Submitted' status for review.");
        }

        if (approved) {
            // Apply changes from the latest version to the bill
            latestVersion.setStatus(Status.APPROVED);
            bill.setName(latestVersion.getName());
            bill.setZigSettlementAccount(latestVersion.getZigSettlementAccount());
            bill.setUsdSettlementAccount(latestVersion.getUsdSettlementAccount());

            // Flags are copied exactly as stored on the version. A version made by delete carries
            // enabled false and deleted true, so approving it disables and deletes the bill. A
            // rejection leaves the bill's values untouched.
            bill.setEnabled(latestVersion.getEnabled());
            bill.setStatus(Status.APPROVED);
            bill.setDeleted(latestVersion.isDeleted());
        } else {
            latestVersion.setStatus(Status.REJECTED);
        }
        return save(bill);
    }

    /**
     * update bill by adding a new version pending approval.
     */
    @Override
    @AuditTrail(action = "UPDATE", entity = "Bill", username = "username", narrative = "update bill for approval")
    public BillResponse updateBill(String username, UUID billId, BillDTO bill) {
        // The bill keeps its current values; the requested ones wait in the new version until
        // reviewChange approves it.
        Bill originalBill = billRepository.findById(billId).orElseThrow(() -> new EntityNotFoundException("Bill with " +
                "ID "
                + billId + " not found"));

        // Check if the bill already has pending changes
        MakerCheckerUtil.refusePendingChanges(originalBill.getVersions(), "Biller");
        // Create a new version to hold the changes
        BillVersion newVersion = modelMapper.map(bill, BillVersion.class);
        newVersion.setBill(originalBill);
        newVersion.setStatus(Status.PENDING_APPROVAL); // Set initial status to 'Submitted'
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        // When the DTO gives no enabled flag, the version keeps the value ModelMapper produced
        // from the same DTO.
        newVersion.setEnabled(bill.getEnabled() != null ? bill.getEnabled() : newVersion.getEnabled()); // 更新状态
        originalBill.getVersions().add(newVersion);

        return save(originalBill);
    }

    @Override
    public BillResponse findByName(String name) {
        // Unlike findBillById, a name lookup returns the bill without checking the status of its
        // latest version.
        return modelMapper.map(getBillByName(name), BillResponse.class);
    }


    @Override
    public List<BillResponse> findAll(Boolean enabled) {
        // A null filter returns all non-deleted bills. Otherwise the repository query by enabled
        // flag is narrowed again by comparing each bill's flag with the argument, and deleted
        // bills are dropped.
        if (enabled == null) {
            return billRepository.findAll().stream()
                    .filter(s -> !s.isDeleted())
                    .map(this::mapBillToResponse)
                    .toList();

        }

        return billRepository.findByEnabled(enabled).stream()
                .filter(s -> !s.isDeleted())
                .filter(bank -> bank.getEnabled().equals(enabled))
                .map(this::mapBillToResponse)
                .toList();
    }


    @Override
    @AuditTrail(action = "DELETE", entity = "Bill", username = "username", narrative = "delete bill for approval")
    public BillResponse delete(String username, UUID id) {
        // The delete request is a copy of the bill's current values; it is saved directly rather
        // than through save, so a DataIntegrityViolationException reaches the caller unchanged.
        Bill bill = billRepository.findById(id).orElseThrow(() -> new ResourceNotFoundException(("Bill with ID %s " +
                "not found").formatted(id)));
        MakerCheckerUtil.refusePendingChanges(bill.getVersions(), "Biller");
        //将删除标记page, 变成一版本，
        BillVersion newVersion = modelMapper.map(bill, BillVersion.class);
        newVersion.setBill(bill);
        newVersion.setDeleted(true); // Mark for deletion
        newVersion.setEnabled(false); // a deleted bill is no longer enabled
        newVersion.setStatus(Status.PENDING_APPROVAL); // Set initial status to 'Submitted'
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        bill.getVersions().add(newVersion);
        return modelMapper.map(billRepository.save(bill), BillResponse.class);
    }

    @Override
    public List<BillResponse> findAllDeletedBills() {
        return billRepository.findAllByDeletedIsTrue().stream().map(this::mapBillToResponse).toList();
    }


    /**
     * 修改版本名称
     */
    @Override
    public BillResponse updateBillVersion(String username, UUID id, BillVersionDTO request) {
        // Changes only the name of a version that is still pending approval and makes the editor
        // its creator, so that user cannot approve it afterwards; the saved version is mapped to
        // BillResponse.
        BillVersion originalVersion = billVersionRepository.findById(id).orElseThrow(() -> new ResourceNotFoundException("Bill Version with ID %s not found".formatted(id)));
        if (!Status.PENDING_APPROVAL.equals(originalVersion.getStatus())) {
            throw new IllegalStateException("Only Bill versions pending approval can be updated.");
        }
        originalVersion.setName(request.getName());
        originalVersion.setCreatedBy(username);
        originalVersion.setLastModifiedBy(username);
        return modelMapper.map(billVersionRepository.save(originalVersion), BillResponse.class);
    }

    /**
     * 根据账单名称查询账单
     *
     * @param name 账单名称
     * @return 账单对象
     */
    private Bill getBillByName(String name) {
        // Throws ResourceNotFoundException when no bill has the name, e.g. findByName("X") fails
        // with "Bill with name X not Found!".
        return billRepository.findByName(name).orElseThrow(() -> new ResourceNotFoundException(("Bill with name %s " +
                "not Found!").formatted(name)));
    }


    /**
     * Shared by findAll and findAllDeletedBills so each Bill becomes a BillResponse the same way.
     */
    private BillResponse mapBillToResponse(Bill bill) {
        return modelMapper.map(bill, BillResponse.class);
    }
}
