/*
 * Manages bank records under a maker-checker flow. Each create, update or delete request appends a
 * BankVersion marked PENDING_APPROVAL to the bank's versions list. Only reviewChange copies a
 * version's fields onto the Bank, and only when a user other than the version's creator approves
 * it. Lookups and review both treat the last element of the versions list as the newest version.
 * Writes that go through save turn database unique-constraint failures into field-specific
 * IllegalStateException messages, and results are mapped to DTOs through ModelMapper.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.UUID;

import org.modelmapper.ModelMapper;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.BankDTO;
import zw.co.cabs.ib.admin_service.dto.BankVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.Bank;
import zw.co.cabs.ib.admin_service.model.BankVersion;
import zw.co.cabs.ib.admin_service.repo.BankRepository;
import zw.co.cabs.ib.admin_service.repo.BankVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IBankService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;

@Service
public class BankServiceImpl implements IBankService {

    /**
     * Filled by formatted with the requested UUID in the not-found messages of findBankById,
     * updateBank and reviewChange; deleteBank builds its message by concatenation instead.
     */
    public static final String BANK_WITH_ID_S_NOT_FOUND = "Bank with ID %s not found";
    private final BankRepository bankRepository;
    private final ModelMapper modelMapper;
    private BankVersionRepository bankVersionRepository;

    /**
     * @param username，这个是实现@AuditTrail作用的条件
     */
    @Override
    @AuditTrail(username = "username",
            action = "CREATE", entity = "Bank", narrative = "create bank for approval")
    public BankDTO createBank(String username,BankDTO bankDTO) {
        // The bank row starts disabled and PENDING_APPROVAL, and the requested enabled flag is
        // kept only on the initial version, so the bank becomes usable only after reviewChange
        // approves that version and copies the flag across.
        Bank bank = modelMapper.map(bankDTO, Bank.class);
        bank.setEnabled(false);
        bank.setCreatedBy(username);
        bank.setLastModifiedBy(username);
        bank.setStatus(Status.PENDING_APPROVAL);
        // create the first version
        BankVersion initialVersion = modelMapper.map(bank, BankVersion.class);
        initialVersion.setBank(bank);
        initialVersion.setEnabled(bankDTO.getEnabled());
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);
        bank.getVersions().add(initialVersion);
        return save(bank);
    }

    @Override
    public BankDTO findBankById(UUID id) {
        Bank bank = bankRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(BANK_WITH_ID_S_NOT_FOUND.formatted(id)));
        // Relies on the versions list putting the newest entry last; an empty list would make
        // get(-1) throw IndexOutOfBoundsException. A bank whose latest change is still pending or
        // was rejected is refused here even if an earlier version was approved.
        BankVersion latestVersion = bank.getVersions().get(bank.getVersions().size() - 1);
        if (!latestVersion.getStatus().equals(Status.APPROVED)) {
            throw new IllegalStateException("Bank is not approved and cannot be used.");
        }
        return modelMapper.map(bank, BankDTO.class);

    }


    @Override
    public List<BankVersionDTO> findUnapprovedChanges() {
        // retrieve all records with status pending by using the versions table
        return bankVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL)
                .stream()
                .map(bankVersion -> modelMapper.map(bankVersion, BankVersionDTO.class))
                .toList();
    }

    @Override
    public BankDTO findBankByName(String name) {
        // The repository hands back a Bank that may be null, and mapFound turns null into
        // EntityNotFoundException; unlike findBankById, these name, code and short-name lookups do
        // not check the approval status of the latest version.
        Bank bank = bankRepository.findByName(name);
        return mapFound(bank, "name", name);
    }


    @Override
    public BankDTO findBankByCode(String code) {
        Bank bank = bankRepository.findByCode(code);
        return mapFound(bank, "code", code);

    }

    @Override
    public BankDTO findBankByShortName(String shortName) {
        Bank bank = bankRepository.findByShortName(shortName);
        return mapFound(bank, "short name", shortName);

    }

    /**
     * The field and value arguments only shape the message, e.g. ("code", "ABC") gives "Bank with
     * code ABC not found".
     */
    private BankDTO mapFound(Bank bank, String field, String value) {
        if (bank == null) {
            throw new EntityNotFoundException("Bank with %s %s not found".formatted(field, value));
        }
        return modelMapper.map(bank, BankDTO.class);
    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "Bank", username = "username",
            narrative = "update bank for approval")
    public BankDTO updateBank(String username, UUID bankId, BankDTO bank) {
        // The bank's own fields stay unchanged here; the requested values are held only in the new
        // version until reviewChange approves it.
        Bank originalBank = bankRepository.findById(bankId)
                .orElseThrow(() -> new EntityNotFoundException(BANK_WITH_ID_S_NOT_FOUND.formatted(bankId)));
        // Check if the bank already has pending changes
        MakerCheckerUtil.refusePendingChanges(originalBank.getVersions(), "Bank");
        // Create a new version to hold the changes
        BankVersion newVersion = modelMapper.map(bank, BankVersion.class);
        // The version is mapped from the DTO alone, so whatever ModelMapper produces for each
        // field is what approval later copies onto the bank.
        newVersion.setBank(originalBank);
        newVersion.setStatus(Status.PENDING_APPROVAL); // Set initial status to 'Submitted'
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        originalBank.getVersions().add(newVersion);
        return save(originalBank);
    }


    @Override
    @AuditTrail(action = "UPDATE", entity = "Bank", username = "username",
            narrative = "approve bank changes")
    public BankDTO reviewChange(String username, UUID bankId, boolean approved) {
        Bank bank = bankRepository.findById(bankId)
                .orElseThrow(() -> new EntityNotFoundException(BANK_WITH_ID_S_NOT_FOUND.formatted(bankId)));

        // Only the newest version can be reviewed, and the reviewer must differ from the user
        // recorded as its creator, which updateBankVersion resets to the last editor.
        BankVersion latestVersion = bank.getVersions().get(bank.getVersions().size() - 1);
        if (latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }
        // These audit fields are set before the status check; when that check throws, save is
        // never reached.
        latestVersion.setLastModifiedBy(username);
        latestVersion.setActionedBy(username);
        bank.setActionedBy(username);
        bank.setLastModifiedBy(username);

        // A version that is already APPROVED or REJECTED cannot be reviewed again, so each pending
        // version gets at most one decision.
        if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            throw new IllegalStateException("Bank task must be in 'Submitted' status for review.");
        }

        if (approved) {
            latestVersion.setStatus(Status.APPROVED);
            bank.setName(latestVersion.getName());//approve 通过之后将这个新的配置值赋值给对应的显示值
            bank.setCode(latestVersion.getCode());
            bank.setShortName(latestVersion.getShortName());
            bank.setBinZIG(latestVersion.getBinZIG());
            bank.setBinUSD(latestVersion.getBinUSD());
            bank.setSettlementZIGAccount(latestVersion.getSettlementZIGAccount());
            bank.setSettlementUSDAccount(latestVersion.getSettlementUSDAccount());
            bank.setZipitUSD(latestVersion.getZipitUSD());
            bank.setZipitZIG(latestVersion.getZipitZIG());
            bank.setEnabled(latestVersion.getEnabled());
            // The enabled flag is recomputed here and overrides the plain copy above. A deleted
            // version forces the bank to be disabled and deleted. Otherwise a null flag counts as
            // enabled: enabled null gives true, and enabled FALSE gives false.
            if (latestVersion.isDeleted()) {
                bank.setEnabled(false);
                bank.setDeleted(true);
            } else {
                bank.setEnabled(!Boolean.FALSE.equals(latestVersion.getEnabled()));
                bank.setDeleted(false);
            }
            // The bank status becomes APPROVED only on approval; on rejection the bank keeps its
            // previous values and status, and only the version is marked REJECTED.
            bank.setStatus(Status.APPROVED);
        } else {
            latestVersion.setStatus(Status.REJECTED);
        }

        return save(bank);
    }

    /**
     * Maps the saved bank to BankDTO. A DataIntegrityViolationException is turned into an
     * IllegalStateException by searching its message for a column name in parentheses. Checks run
     * in order and the first match wins: a message containing "(binusd)" yields the bin USD text,
     * and an unmatched message yields the generic one.
     */
    private BankDTO save(Bank bank) {
        try {
            return modelMapper.map(bankRepository.save(bank), BankDTO.class);
        } catch (DataIntegrityViolationException e) {
            String message = e.getMessage();
            if (message.contains("(code)")) {
                throw new IllegalStateException("Bank code field must be unique.");
            } else if (message.contains("(name)")) {
                throw new IllegalStateException("Bank name field must be unique.");
            } else if (message.contains("(short_name)")) {
                throw new IllegalStateException("Bank short name field must be unique.");
            } else if (message.contains("(binzig)")) {
                throw new IllegalStateException("Bank bin ZIG field must be unique.");
            } else if (message.contains("(binusd)")) {
                throw new IllegalStateException("Bank bin USD field must be unique.");
            } else if (message.contains("(settlementusdaccount)")) {
                throw new IllegalStateException("Bank settlement account field must be unique for usd.");
            } else if (message.contains("(settlementzigaccount)")) {
                throw new IllegalStateException("Bank settlement account field must be unique for zig.");
            } else {
                throw new IllegalStateException("A unique constraint violation occurred.");
            }
        }
    }

    @Override
    public List<BankDTO> findAll(Boolean enabled) {
        // With a null filter every non-deleted bank is returned in name order; otherwise only
        // non-deleted banks whose enabled flag equals the argument are returned.
        if (enabled == null) {
            return bankRepository.findAllByOrderByName().stream()
                    .filter(s -> !s.isDeleted())
                    .map(bank -> modelMapper.map(bank, BankDTO.class))
                    .toList();
        }

        return bankRepository.findAllByOrderByName().stream()
                .filter(s -> !s.isDeleted())
                .filter(bank -> bank.getEnabled().equals(enabled))
                .map(bank -> modelMapper.map(bank, BankDTO.class))
                .toList();
    }

    @Override
    public List<BankDTO> findAllDeletedBanks() {
        return bankRepository.findAllByDeletedIsTrue().stream()
                .map(b -> modelMapper.map(b, BankDTO.class)).toList();
    }

    @Override
    @AuditTrail(action = "DELETE", entity = "Bank", username = "username",
            narrative = "delete bank for approval")
    public BankDTO deleteBank(String username, UUID id) {
        // Unlike createBank and updateBank, the result is saved directly rather than through save,
        // so a DataIntegrityViolationException here reaches the caller unchanged.
        Bank bank = bankRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Bank with ID " + id + " not found"));
        MakerCheckerUtil.refusePendingChanges(bank.getVersions(), "Bank");
        // The deletion request is a copy of the bank's current values with deleted set; the bank
        // stays listed until reviewChange approves this version and marks the bank deleted and
        // disabled.
        BankVersion newVersion = modelMapper.map(bank, BankVersion.class);
        newVersion.setBank(bank);
        newVersion.setDeleted(true); // Mark for deletion
        newVersion.setStatus(Status.PENDING_APPROVAL); // Set initial status to 'Submitted'
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        bank.getVersions().add(newVersion);
        return modelMapper.map(bankRepository.save(bank), BankDTO.class);
    }

    /**
     * 修改版本内容
     */
    @Override
    public BankVersionDTO updateBankVersion(String username, UUID id, BankVersionDTO request) {
        // Edits a pending version in place instead of adding a new one. The editor becomes its
        // creator, so that user can no longer approve it in reviewChange. The enabled and deleted
        // flags are left as they were.
        BankVersion bankVersion = bankVersionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Bank Version with ID " + id + " not found"));
        if (!Status.PENDING_APPROVAL.equals(bankVersion.getStatus())) {
            throw new IllegalStateException("Only Bank versions pending approval can be updated.");
        }

        bankVersion.setCreatedBy(username);
        bankVersion.setLastModifiedBy(username);

        bankVersion.setName(request.getName());
        bankVersion.setCode(request.getCode());
        bankVersion.setShortName(request.getShortName());
        bankVersion.setBinUSD(request.getBinUSD());
        bankVersion.setBinZIG(request.getBinZIG());
        bankVersion.setSettlementUSDAccount(request.getSettlementUSDAccount());
        bankVersion.setSettlementZIGAccount(request.getSettlementZIGAccount());
        bankVersion.setZipitUSD(request.getZipitUSD());
        bankVersion.setZipitZIG(request.getZipitZIG());
        return modelMapper.map(bankVersionRepository.save(bankVersion), BankVersionDTO.class);
    }

    public BankServiceImpl(final BankRepository bankRepository, final ModelMapper modelMapper, final BankVersionRepository bankVersionRepository) {
        this.bankRepository = bankRepository;
        this.modelMapper = modelMapper;
        this.bankVersionRepository = bankVersionRepository;
    }
}
