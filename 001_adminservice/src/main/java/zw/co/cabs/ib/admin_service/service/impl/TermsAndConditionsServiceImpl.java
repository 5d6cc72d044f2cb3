/*
 * Manages terms-and-conditions documents through the same maker-checker flow as schools. Uploaded
 * files are stored through IFileSystemStorageService, and only the returned path is kept on the
 * entity and on each version. Create, update and delete add a PENDING_APPROVAL version, and
 * reviewChange, run by a second user, copies the version's path and deleted flag onto the entity
 * or marks the version REJECTED. Files are stored at upload time, before any review, and
 * downloadFile resolves either an entity id or a version id to a stored file.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import jakarta.persistence.EntityNotFoundException;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsDTO;
import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.TermsAndConditions;
import zw.co.cabs.ib.admin_service.model.TermsAndConditionsVersion;
import zw.co.cabs.ib.admin_service.repo.TermsAndConditionsRepository;
import zw.co.cabs.ib.admin_service.repo.TermsAndConditionsVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.ITermsAndConditionsService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;
import zw.co.cabs.ib.library.services.IFileSystemStorageService;

@Service
public class TermsAndConditionsServiceImpl implements ITermsAndConditionsService {
  private static final Logger log =
      LoggerFactory.getLogger(TermsAndConditionsServiceImpl.class);

  /**
   * Not-found message format used by downloadFile and deleteTermsAndConditions, with %s filled by
   * the id.
   */
  public static final String TERMS_AND_CONDITIONS_WITH_ID_S_NOT_FOUND =
      "Terms and conditions with ID %s not found";

  private final TermsAndConditionsRepository termsAndConditionsRepository;

  private final TermsAndConditionsVersionRepository termsAndConditionsVersionRepository;

  private final ModelMapper modelMapper;

  /**
   * saveFile stores an upload and returns the path string kept on entities and versions, and
   * downloadFile turns such a path back into a Resource.
   */
  private final IFileSystemStorageService fileSystemStorageService;

  /**
   * Creates a disabled, pending entity with one pending version, both pointing at the same stored
   * file.
   */
  @Override
  @AuditTrail(
          action = "CREATE",
          entity = "TermsAndConditions",
          username = "username",
          narrative = "create terms and conditions for approval")
  public TermsAndConditionsDTO createTermsAndConditions(String username, MultipartFile file) {
    TermsAndConditions termsAndConditions = new TermsAndConditions();

    termsAndConditions.setEnabled(false);
    termsAndConditions.setCreatedBy(username);
    termsAndConditions.setLastModifiedBy(username);
    termsAndConditions.setStatus(Status.PENDING_APPROVAL);

    // The file is stored before anything is persisted, and its path is written to both the entity
    // and the initial version.
    String path = fileSystemStorageService.saveFile(file);
    termsAndConditions.setPath(path);

    // Mapping from the entity copies its fields into the version, and the link and path are then
    // set explicitly.
    TermsAndConditionsVersion initialVersion =
        modelMapper.map(termsAndConditions, TermsAndConditionsVersion.class);
    initialVersion.setTermsAndCondition(termsAndConditions);

    initialVersion.setPath(path);
    initialVersion.setEnabled(true);
    initialVersion.setStatus(Status.PENDING_APPROVAL);

    initialVersion.setCreatedBy(username);
    initialVersion.setLastModifiedBy(username);

    termsAndConditions.getVersions().add(initialVersion);

    return modelMapper.map(
        termsAndConditionsRepository.save(termsAndConditions), TermsAndConditionsDTO.class);
  }

  /**
   * Follows the same rule as schools: only an entity whose last version is approved is returned,
   * so one with a pending or rejected latest change throws.
   */
  @Override
  public TermsAndConditionsDTO findTermsAndConditionsById(UUID uuid) {
    TermsAndConditions termsAndConditions =
        termsAndConditionsRepository
            .findById(uuid)
            .orElseThrow(
                () ->
                    new EntityNotFoundException(
                        "Terms and conditions with ID %s not found".formatted(uuid)));

    TermsAndConditionsVersion latestVersion =
        termsAndConditions.getVersions().get(termsAndConditions.getVersions().size() - 1);
    if (latestVersion.getStatus().equals(Status.APPROVED)) {
      return modelMapper.map(termsAndConditions, TermsAndConditionsDTO.class);

    } else {
      throw new IllegalStateException("Terms and Condition is not approved and cannot be used.");
    }
  }

  /**
   * Returns every pending version across all documents for reviewers.
   */
  @Override
  public List<TermsAndConditionsVersionDTO> findUnapprovedChanges() {
    return termsAndConditionsVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL).stream()
        .map(termsAndConditionsVersion -> modelMapper.map(termsAndConditionsVersion, TermsAndConditionsVersionDTO.class))
        .toList();
  }

  /**
   * A maker cannot review their own change, because the latest version's createdBy is compared
   * with the reviewer.
   */
  @Override
  @AuditTrail(
          action = "UPDATE",
          entity = "TermsAndConditions",
          username = "username",
          narrative = "review terms and conditions for approval")
  public TermsAndConditionsDTO reviewChange(String username, UUID id, boolean approved) {
    TermsAndConditions termsAndConditions =
        termsAndConditionsRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new ResourceNotFoundException(
                        "Terms and conditions with ID %s not found".formatted(id)));

    TermsAndConditionsVersion latestVersion =
        termsAndConditions.getVersions().get(termsAndConditions.getVersions().size() - 1);

    if (latestVersion.getCreatedBy().equals(username)) {
      throw new IllegalStateException("You cannot approve changes you made.");
    }

    latestVersion.setActionedBy(username);
    latestVersion.setLastModifiedBy(username);
    termsAndConditions.setActionedBy(username);
    termsAndConditions.setLastModifiedBy(username);

    // Only a pending latest version can be reviewed, so repeating a review of the same version
    // fails.
    if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
      throw new IllegalStateException(
          "Terms and Conditions must be in 'Submitted' status for review.");
    }

    // On approval the version's file path replaces the entity's, and enabled is the inverse of
    // deleted; an approved delete version leaves the entity deleted and disabled, so it moves from
    // findAllTermsAndConditions to findAllDeletedTermsAndConditions.
    if (approved) {
      latestVersion.setStatus(Status.APPROVED);
      latestVersion.setEnabled(false);
      termsAndConditions.setPath(latestVersion.getPath());
      termsAndConditions.setDeleted(latestVersion.isDeleted());
      termsAndConditions.setEnabled(!latestVersion.isDeleted());
      termsAndConditions.setStatus(Status.APPROVED);

    } else {
      // On rejection the entity keeps its previous path, so downloads by entity id still return
      // the last applied file.
      latestVersion.setStatus(Status.REJECTED);
    }

    return modelMapper.map(
        termsAndConditionsRepository.save(termsAndConditions), TermsAndConditionsDTO.class);
  }

  /**
   * Deleted documents are always excluded; a non-null enabled is filtered in memory, so false
   * returns, for example, documents whose first version is still awaiting approval.
   */
  @Override
  public List<TermsAndConditionsDTO> findAllTermsAndConditions(Boolean enabled) {
    if (enabled == null) {
      return termsAndConditionsRepository.findAll().stream()
          .filter(s -> !s.isDeleted())
          .map(termsAndConditions -> modelMapper.map(termsAndConditions, TermsAndConditionsDTO.class))
          .toList();
    }
    return termsAndConditionsRepository.findAll().stream()
        .filter(s -> !s.isDeleted())
        .filter(termsAndConditions -> termsAndConditions.getEnabled().equals(enabled))
        .map(termsAndConditions -> modelMapper.map(termsAndConditions, TermsAndConditionsDTO.class))
        .toList();
  }

  /**
   * Adds a pending version that points at a newly uploaded file, and the entity keeps its current
   * path until approval.
   */
  @Override
  @AuditTrail(
          action = "UPDATE",
          entity = "TermsAndConditions",
          username = "username",
          narrative = "update terms and conditions for approval")
  public TermsAndConditionsDTO updateTermsAndConditions(String username, UUID id, MultipartFile file) {
    TermsAndConditions originalTermsAndConditions =
        termsAndConditionsRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new EntityNotFoundException(
                        "Terms and conditions with ID %s not found".formatted(id)));
    // The pending-change check runs before saveFile, so a refused update stores no file.
    MakerCheckerUtil.refusePendingChanges(originalTermsAndConditions.getVersions(), "Terms and Conditions");

    String path = fileSystemStorageService.saveFile(file);

    // The version is built fresh rather than mapped from the entity, so only the path, link,
    // status and user fields set here are on it.
    TermsAndConditionsVersion newVersion = new TermsAndConditionsVersion();
    newVersion.setPath(path);
    newVersion.setTermsAndCondition(originalTermsAndConditions);
    newVersion.setStatus(Status.PENDING_APPROVAL);
    newVersion.setLastModifiedBy(username);
    newVersion.setCreatedBy(username);

    originalTermsAndConditions.getVersions().add(newVersion);

    return modelMapper.map(
        termsAndConditionsRepository.save(originalTermsAndConditions), TermsAndConditionsDTO.class);
  }

  /**
   * Replaces the file of a version that is still pending, looked up by version id.
   */
  @Override
  public TermsAndConditionsDTO updateTermsAndConditionsVersion(
          String username, UUID id, MultipartFile file) {
    TermsAndConditionsVersion originalTermsAndConditionsVersion =
        termsAndConditionsVersionRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new EntityNotFoundException(
                        "Terms and conditions version with ID %s not found".formatted(id)));
    // The status check runs before the upload is stored, so editing an approved or rejected
    // version stores nothing.
    if (!Status.PENDING_APPROVAL.equals(originalTermsAndConditionsVersion.getStatus())) {
      throw new IllegalStateException("Only Terms and Conditions versions pending approval can be updated.");
    }

    // The version gets the new path, and nothing here removes the file at its old path.
    String path = fileSystemStorageService.saveFile(file);

    originalTermsAndConditionsVersion.setPath(path);
    originalTermsAndConditionsVersion.setLastModifiedBy(username);
    // Resetting createdBy makes the editor the maker, so the editor can no longer review this
    // version.
    originalTermsAndConditionsVersion.setCreatedBy(username);

    // The saved version is mapped into TermsAndConditionsDTO, the same response type the entity
    // methods use.
    return modelMapper.map(
        termsAndConditionsVersionRepository.save(originalTermsAndConditionsVersion),
        TermsAndConditionsDTO.class);
  }

  /**
   * Returns only documents whose deleted flag is set, such as those with an approved delete
   * version.
   */
  @Override
  public List<TermsAndConditionsDTO> findAllDeletedTermsAndConditions() {
    return termsAndConditionsRepository.findAllByDeletedIsTrue().stream()
        .map(t -> modelMapper.map(t, TermsAndConditionsDTO.class))
        .toList();
  }

  /**
   * Looks the id up as an entity first and then as a version; for an entity the path is the one
   * from creation or the last approved version, and an id matching neither raises
   * ResourceNotFoundException.
   */
  @Override
  public Resource downloadFile(UUID id) {
    Optional<TermsAndConditions> termsAndConditions =
        termsAndConditionsRepository.findById(id);

    // The id may refer either to the terms and conditions or to one of its versions
    String filePath;
    if (termsAndConditions.isPresent()) {
      filePath = termsAndConditions.get().getPath();
    } else {
      TermsAndConditionsVersion version =
          termsAndConditionsVersionRepository
              .findById(id)
              .orElseThrow(
                  () ->
                      new ResourceNotFoundException(
                          TERMS_AND_CONDITIONS_WITH_ID_S_NOT_FOUND.formatted(id)));
      filePath = version.getPath();
    }

    return fileSystemStorageService.downloadFile(filePath);
  }

  /**
   * Requests deletion: the version copies the entity, including its current path, with deleted set
   * to true, and it takes effect only when reviewChange approves it.
   */
  @Override
  @AuditTrail(
          action = "DELETE",
          entity = "TermsAndConditions",
          username = "username",
          narrative = "delete terms and conditions for approval")
  public TermsAndConditionsDTO deleteTermsAndConditions(String username, UUID id) {
    TermsAndConditions termsAndConditions =
        termsAndConditionsRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new ResourceNotFoundException(
                        TERMS_AND_CONDITIONS_WITH_ID_S_NOT_FOUND.formatted(id)));
    // Refuses the request while another change is pending, so only one pending version exists per
    // document.
    MakerCheckerUtil.refusePendingChanges(termsAndConditions.getVersions(), "Terms and Conditions");

    TermsAndConditionsVersion newVersion =
        modelMapper.map(termsAndConditions, TermsAndConditionsVersion.class);
    newVersion.setTermsAndCondition(termsAndConditions);
    newVersion.setDeleted(true);
    newVersion.setStatus(Status.PENDING_APPROVAL);
    newVersion.setLastModifiedBy(username);
    newVersion.setCreatedBy(username);

    termsAndConditions.getVersions().add(newVersion);

    return modelMapper.map(
        termsAndConditionsRepository.save(termsAndConditions), TermsAndConditionsDTO.class);
  }

  public TermsAndConditionsServiceImpl(final TermsAndConditionsRepository termsAndConditionsRepository,
                           final TermsAndConditionsVersionRepository termsAndConditionsVersionRepository, final ModelMapper modelMapper,
                                       final IFileSystemStorageService fileSystemStorageService) {
    this.termsAndConditionsRepository = termsAndConditionsRepository;
    this.termsAndConditionsVersionRepository = termsAndConditionsVersionRepository;
    this.modelMapper = modelMapper;
    this.fileSystemStorageService = fileSystemStorageService;
  }
}
