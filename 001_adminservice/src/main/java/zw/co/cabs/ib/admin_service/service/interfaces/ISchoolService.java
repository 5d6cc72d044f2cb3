/*
 * Declares school operations that accept SchoolDTO as input, return SchoolResponse, and list
 * pending edits as SchoolVersionDTO. Each create, update, delete and review call takes the acting
 * username first. Schools can be looked up by UUID or name, listed by enabled or deleted status,
 * or listed by type.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.SchoolDTO;
import zw.co.cabs.ib.admin_service.dto.SchoolResponse;
import zw.co.cabs.ib.admin_service.dto.SchoolVersionDTO;

public interface ISchoolService {
    SchoolResponse createSchool(String username, SchoolDTO school);

    SchoolResponse findSchoolById(UUID id);

    List<SchoolVersionDTO> findUnapprovedChanges();

    SchoolResponse reviewChange(String username, UUID id, boolean approved);

    List<SchoolResponse> findAllSchools(Boolean enabled);

    /**
     * Filters on a boxed deleted flag, unlike findAllSchools, which filters on enabled; null is a
     * possible argument for both.
     */
    List<SchoolResponse> findAllSchoolsByDeletedStatus(Boolean deleted);

    SchoolResponse findByName(String name);

    /**
     * The type is passed as a plain String, so any value compiles.
     */
    List<SchoolResponse> findSchoolsByType(String type);

    SchoolResponse updateSchool(String username, UUID id, SchoolDTO school);

    SchoolResponse deleteSchool(String username, UUID id);

    /**
     * Takes a SchoolVersionDTO but returns the SchoolResponse view.
     */
    SchoolResponse updateSchoolVersion(String username, UUID id, SchoolVersionDTO school);
}
