/*
 * Manages schools through a maker-checker flow. createSchool, updateSchool and deleteSchool each
 * add a PENDING_APPROVAL SchoolVersion to the School's versions list, and reviewChange, run by a
 * different user, either copies that version onto the School or marks it REJECTED. The last
 * element of the versions list is treated as the latest version, and refusePendingChanges stops a
 * second pending version from being added to a school. Reads map entities to SchoolResponse with
 * ModelMapper, and most writes go through the private save, which turns unique-constraint
 * violations into readable IllegalStateException messages.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import java.util.List;
import java.util.UUID;

import jakarta.persistence.EntityNotFoundException;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.SchoolDTO;
import zw.co.cabs.ib.admin_service.dto.SchoolResponse;
import zw.co.cabs.ib.admin_service.dto.SchoolVersionDTO;
import zw.co.cabs.ib.admin_service.enums.SchoolType;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.School;
import zw.co.cabs.ib.admin_service.model.SchoolVersion;
import zw.co.cabs.ib.admin_service.repo.SchoolRepository;
import zw.co.cabs.ib.admin_service.repo.SchoolVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.ISchoolService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;
import zw.co.cabs.ib.library.exception.ResourceNotFoundException;

@Service
public class SchoolServiceImpl implements ISchoolService {
  private static final Logger log = LoggerFactory.getLogger(SchoolServiceImpl.class);

  /**
   * Format string whose %s is filled with the requested UUID in not-found messages.
   */
  public static final String SCHOOL_WITH_ID_S_NOT_FOUND = "School with ID %s not found";

  private final SchoolRepository schoolRepository;

  private final SchoolVersionRepository schoolVersionRepository;

  /**
   * Copies matching properties between DTOs, entities and versions, both for building new versions
   * and for building responses.
   */
  private final ModelMapper modelMapper;

  /**
   * The new school starts disabled and only becomes enabled when reviewChange approves its first
   * version, so it cannot be used before a second user checks it.
   */
  @Override
  @AuditTrail(
      action = "CREATE",
      entity = "School",
      username = "username",
      narrative = "create school for approval")
  public SchoolResponse createSchool(String username, SchoolDTO request) {
    School school = modelMapper.map(request, School.class);
    school.setEnabled(false);
    school.setCreatedBy(username);
    school.setLastModifiedBy(username);

    // The version is mapped from the school rather than from the request, so it carries the same
    // request fields plus the audit fields set above.
    SchoolVersion initialVersion = modelMapper.map(school, SchoolVersion.class);
    initialVersion.setSchool(school);
    // The version is enabled while it is pending and disabled once it is approved.
    initialVersion.setEnabled(true);
    initialVersion.setStatus(Status.PENDING_APPROVAL);

    initialVersion.setCreatedBy(username);
    initialVersion.setLastModifiedBy(username);

    // Only the school is passed to save, and the new version is reached through the school's
    // versions list.
    school.getVersions().add(initialVersion);

    return save(school);
  }

  /**
   * Saves and maps the result to SchoolResponse; a DataIntegrityViolationException is matched on
   * the constraint column named in parentheses in its message, so a message containing
   * "(account_numberusd)" becomes the USD account-number error, and any unmatched violation is
   * rethrown with its raw message.
   */
  private SchoolResponse save(School school) {
    try {
      return modelMapper.map(schoolRepository.save(school), SchoolResponse.class);
    } catch (DataIntegrityViolationException e) {

      // Translate unique constraint violations into readable messages
      String message = e.getMessage();

      if (message.contains("(name)")) {
        throw new IllegalStateException("School name field must be unique.");
      } else if (message.contains("(account_numberzig)")) {
        throw new IllegalStateException("The account number field must be unique for zig.");
      } else if (message.contains("(account_numberusd)")) {
        throw new IllegalStateException("The account number field must be unique for usd.");
      }

      throw new IllegalStateException(e.getMessage());
    }
  }

  /**
   * Only the last version is checked, so a school approved once but now holding a pending update
   * or a rejected change also throws here.
   */
  @Override
  public SchoolResponse findSchoolById(UUID uuid) {
    School school =
        schoolRepository
            .findById(uuid)
            .orElseThrow(
                () -> new ResourceNotFoundException(SCHOOL_WITH_ID_S_NOT_FOUND.formatted(uuid)));

    SchoolVersion latestVersion = school.getVersions().get(school.getVersions().size() - 1);
    if (latestVersion.getStatus().equals(Status.APPROVED)) {
      return modelMapper.map(school, SchoolResponse.class);

    } else {
      throw new IllegalStateException("School is not approved and cannot be used.");
    }
  }

  /**
   * Returns the pending versions of every school as SchoolVersionDTO, which is the reviewer's work
   * queue.
   */
  @Override
  public List<SchoolVersionDTO> findUnapprovedChanges() {
    return schoolVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL).stream()
        .map(schoolVersion -> modelMapper.map(schoolVersion, SchoolVersionDTO.class))
        .toList();
  }

  /**
   * Maker-checker rule: the user who created the latest version cannot review it, so a maker's own
   * change always needs a second user.
   */
  @Override
  @AuditTrail(
      action = "UPDATE",
      entity = "School",
      username = "username",
      narrative = "review school for approval")
  public SchoolResponse reviewChange(String username, UUID id, boolean approved) {
    School school =
        schoolRepository
            .findById(id)
            .orElseThrow(
                () -> new EntityNotFoundException("School with id %s not found".formatted(id)));

    SchoolVersion latestVersion = school.getVersions().get(school.getVersions().size() - 1);

    if (latestVersion.getCreatedBy().equals(username)) {
      throw new IllegalStateException("You cannot approve changes you made.");
    }

    latestVersion.setActionedBy(username);
    latestVersion.setLastModifiedBy(username);
    school.setActionedBy(username);
    school.setLastModifiedBy(username);

    // Only a pending latest version can be reviewed; a version that is already approved or
    // rejected cannot be reviewed again.
    if (!latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
      throw new IllegalStateException("School must be in 'Submitted' status for review ");
    }

    // On approval the version's fields become the live school; for a delete version isDeleted is
    // true, so the school becomes deleted and disabled and drops out of findAllSchools.
    if (approved) {
      latestVersion.setStatus(Status.APPROVED);
      latestVersion.setEnabled(false);
      school.setName(latestVersion.getName());
      school.setType(latestVersion.getType());
      school.setAccountNumberZIG(latestVersion.getAccountNumberZIG());
      school.setAccountNumberUSD(latestVersion.getAccountNumberUSD());
      school.setDeleted(latestVersion.isDeleted());
      school.setEnabled(!latestVersion.isDeleted());
      school.setStatus(Status.APPROVED);

    } else {
      // On rejection the school's own fields are left as they were, and only the version records
      // the outcome.
      latestVersion.setStatus(Status.REJECTED);
    }

    // Approving a rename to a name already in use surfaces here as the "School name field must be
    // unique" error.
    return save(school);
  }

  /**
   * A null enabled means no enabled filter, and deleted schools are excluded in both branches.
   */
  @Override
  public List<SchoolResponse> findAllSchools(Boolean enabled) {
    if (enabled == null) {
      return schoolRepository.findAll().stream()
          .filter(s -> !s.isDeleted())
          .map(school -> modelMapper.map(school, SchoolResponse.class))
          .toList();
    }
    return schoolRepository.findByEnabled(enabled).stream()
        .filter(s -> !s.isDeleted())
        .map(school -> modelMapper.map(school, SchoolResponse.class))
        .toList();
  }

  /**
   * Unlike findAllSchools, deleted schools are included; a null flag returns every school.
   */
  @Override
  public List<SchoolResponse> findAllSchoolsByDeletedStatus(Boolean deleted) {
    if (deleted == null) {
      return schoolRepository.findAll().stream()
          .map(school -> modelMapper.map(school, SchoolResponse.class))
          .toList();
    }
    return schoolRepository.findByDeleted(deleted).stream()
        .map(school -> modelMapper.map(school, SchoolResponse.class))
        .toList();
  }

  /**
   * The school is returned whatever its approval state, and an unknown name raises
   * ResourceNotFoundException.
   */
  @Override
  public SchoolResponse findByName(String name) {
    return modelMapper.map(getSchoolByName(name), SchoolResponse.class);
  }

  /**
   * SchoolType.valueOf needs the exact, case-sensitive constant name, and an unknown name becomes
   * ResourceNotFoundException; a null type makes valueOf throw NullPointerException, which this
   * catch does not handle.
   */
  @Override
  public List<SchoolResponse> findSchoolsByType(String type) {
    try {
      SchoolType.valueOf(type);
    } catch (IllegalArgumentException e) {
      throw new ResourceNotFoundException("School type : %s not found".formatted(type));
    }
    return schoolRepository.findByType(SchoolType.valueOf(type)).stream()
        .map(school -> modelMapper.map(school, SchoolResponse.class))
        .toList();
  }

  /**
   * Records the requested change as a pending version, and the school's own fields stay unchanged
   * until reviewChange approves it.
   */
  @Override
  @AuditTrail(
      action = "UPDATE",
      entity = "School",
      username = "username",
      narrative = "update school for approval")
  public SchoolResponse updateSchool(String username, UUID id, SchoolDTO updatedSchool) {
    School originalSchool =
        schoolRepository
            .findById(id)
            .orElseThrow(
                () -> new EntityNotFoundException("School with ID %s not found".formatted(id)));

    // Runs before the new version is built, so an update is refused while an earlier change is
    // still waiting for review.
    MakerCheckerUtil.refusePendingChanges(originalSchool.getVersions(), "School");

    // The version is mapped from the DTO, so only request fields and the values set below are on
    // it.
    SchoolVersion newVersion = modelMapper.map(updatedSchool, SchoolVersion.class);
    newVersion.setSchool(originalSchool);
    newVersion.setStatus(Status.PENDING_APPROVAL);
    newVersion.setCreatedBy(username);
    newVersion.setLastModifiedBy(username);
    originalSchool.getVersions().add(newVersion);

    // This save calls the repository directly, so constraint violations here are not passed
    // through save's message translation.
    return modelMapper.map(schoolRepository.save(originalSchool), SchoolResponse.class);
  }

  /**
   * Edits a pending version in place, looked up by version id rather than school id.
   */
  @Override
  public SchoolResponse updateSchoolVersion(String username, UUID id, SchoolVersionDTO request) {

    SchoolVersion schoolVersion =
        schoolVersionRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new ResourceNotFoundException("SchoolVersion with ID %s not found".formatted(id)));
    if (!Status.PENDING_APPROVAL.equals(schoolVersion.getStatus())) {
      throw new IllegalStateException("Only School versions pending approval can be updated.");
    }

    schoolVersion.setName(request.getName());
    schoolVersion.setType(request.getType());
    schoolVersion.setAccountNumberZIG(request.getAccountNumberZIG());
    schoolVersion.setAccountNumberUSD(request.getAccountNumberUSD());
    schoolVersion.setLastModifiedBy(username);
    // createdBy is reset to the editor, so the editor becomes the maker and can no longer review
    // this version.
    schoolVersion.setCreatedBy(username);

    return modelMapper.map(schoolVersionRepository.save(schoolVersion), SchoolResponse.class);
  }

  /**
   * Deletion is only requested here: the version copies the school's current fields with deleted
   * set to true, and the school is deleted only when reviewChange approves it.
   */
  @Override
  @AuditTrail(
      action = "DELETE",
      entity = "School",
      username = "username",
      narrative = "delete school for approval")
  public SchoolResponse deleteSchool(String username, UUID id) {
    School school =
        schoolRepository
            .findById(id)
            .orElseThrow(
                () ->
                    new EntityNotFoundException(
                        SCHOOL_WITH_ID_S_NOT_FOUND.formatted(id)));
    MakerCheckerUtil.refusePendingChanges(school.getVersions(), "School");

    SchoolVersion newVersion = modelMapper.map(school, SchoolVersion.class);
    newVersion.setSchool(school);
    newVersion.setDeleted(true);
    newVersion.setStatus(Status.PENDING_APPROVAL);
    newVersion.setCreatedBy(username);
    newVersion.setLastModifiedBy(username);

    school.getVersions().add(newVersion);

    return save(school);
  }

  /**
   * Shared lookup for findByName that turns a missing name into ResourceNotFoundException.
   */
  private School getSchoolByName(final String name) {
    return schoolRepository.findByName(name)
        .orElseThrow(() -> new ResourceNotFoundException("School with name : %s not found".formatted(name)));
  }

  public SchoolServiceImpl(final SchoolRepository schoolRepository,
                           final SchoolVersionRepository schoolVersionRepository, final ModelMapper modelMapper) {
    this.schoolRepository = schoolRepository;
    this.schoolVersionRepository = schoolVersionRepository;
    this.modelMapper = modelMapper;
  }
}
