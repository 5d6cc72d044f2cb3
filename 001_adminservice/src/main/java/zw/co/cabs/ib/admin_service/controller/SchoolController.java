/*
 * Exposes REST endpoints under /api/v1/schools that pass each request to ISchoolService. Each
 * result is wrapped in a GenericApiResponse carrying the HTTP reason phrase, a fixed message and
 * the data. Writes also pass the value of the Username header read from the servlet response,
 * which is null when no such header has been set. Besides reads by id and by enabled status, it
 * offers lookups by name and by type and a list filtered on the deleted flag. Changes awaiting
 * review come back as SchoolVersionDTO entries and are decided through the review endpoint; the
 * other endpoints return a SchoolResponse or a list of them.
 */
package zw.co.cabs.ib.admin_service.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import zw.co.cabs.ib.admin_service.dto.SchoolDTO;
import zw.co.cabs.ib.admin_service.dto.SchoolResponse;
import zw.co.cabs.ib.admin_service.dto.SchoolVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.ISchoolService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/schools")
@RequiredArgsConstructor
public class SchoolController {
    /**
     * Message shared by every single and list read except the unapproved listing, which uses its
     * own text.
     */
    public static final String SCHOOL_S_FOUND = "School{s} found";
    /**
     * Header name read from the response on each write, the same name the other controllers use.
     */
    public static final String USERNAME = "Username";
    /**
     * Injected through the constructor Lombok generates for final fields.
     */
    private final ISchoolService schoolService;

    @PostMapping
    @Operation(summary = "Create a school for approval before use", description = "Create a school")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> createSchool(HttpServletResponse response, @RequestBody SchoolDTO request) {
        // Input is a SchoolDTO but the result is a SchoolResponse, so any conversion between the
        // two happens in the service. The body's "Created" reason phrase is set apart from the 201
        // status on the returned entity.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("School created successfully")
                .data(schoolService.createSchool(response.getHeader(USERNAME), request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get a school by ID after approval", description = "Get a school")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> getSchoolById(@PathVariable UUID id) {
        // A path id that is not a valid UUID fails binding in Spring before findSchoolById is
        // reached.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(SCHOOL_S_FOUND)
                .data(schoolService.findSchoolById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of schools for approval", description = "Get a list of unapproved changes schools")
    public ResponseEntity<GenericApiResponse<List<SchoolVersionDTO>>> getSchoolsWithUnapprovedChanges() {
        // Returns the version records the service reports as unapproved, not SchoolResponse
        // objects, so callers see the version's field values rather than the school's current
        // ones.
        GenericApiResponse<List<SchoolVersionDTO>> genericApiResponse = GenericApiResponse.<List<SchoolVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved schools found")
                .data(schoolService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a school", description = "Approve or Reject a school")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        // id and approve are required query parameters, so a request missing either fails before
        // the service call. The result is the school's SchoolResponse after the service has acted.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("School actioned")
                .data(schoolService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping
    @Operation(summary = "Get all schools by status", description = "Get all schools by status")
    public ResponseEntity<GenericApiResponse<List<SchoolResponse>>> getAllSchools(@RequestParam(value = "enabled", required = false) Boolean enabled) {
        // enabled is optional and reaches the service as null when omitted, leaving the meaning of
        // an unfiltered request to the service.
        GenericApiResponse<List<SchoolResponse>> genericApiResponse = GenericApiResponse.<List<SchoolResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(SCHOOL_S_FOUND)
                .data(schoolService.findAllSchools(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/deleted")
    @Operation(summary = "Get all schools by deleted status", description = "Get all deleted schools, or with deleted=false those not deleted")
    public ResponseEntity<GenericApiResponse<List<SchoolResponse>>> getAllSchoolsByDeletedStatus(@RequestParam(value = "deleted", defaultValue = "true") Boolean deleted) {
        // deleted defaults to true, so a bare request to /deleted lists deleted schools, while
        // deleted=false turns the same endpoint into a list of schools not deleted. A value Spring
        // cannot read as a Boolean fails binding.
        GenericApiResponse<List<SchoolResponse>> genericApiResponse = GenericApiResponse.<List<SchoolResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(SCHOOL_S_FOUND)
                .data(schoolService.findAllSchoolsByDeletedStatus(deleted))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/byName/{name}")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> getSchoolByName(@PathVariable("name") String name) {
        // Looks up one school by the decoded path text exactly as received; no trimming or case
        // change is applied here.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(SCHOOL_S_FOUND)
                .data(schoolService.findByName(name))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/byType/{type}")
    public ResponseEntity<GenericApiResponse<List<SchoolResponse>>> getSchoolsByType(@PathVariable("type") String type) {
        // The type arrives as raw path text, not as a SchoolType, and is passed to the service
        // unchanged.
        GenericApiResponse<List<SchoolResponse>> genericApiResponse = GenericApiResponse.<List<SchoolResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(SCHOOL_S_FOUND)
                .data(schoolService.findSchoolsByType(type))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> updateSchool(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody SchoolDTO request) {
        // The path id and any id inside the SchoolDTO body are separate values; both reach the
        // service without being compared here.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("School updated successfully")
                .data(schoolService.updateSchool(response.getHeader(USERNAME), id, request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/version/{id}")
    @Operation(summary = "Update a school version for approval before use", description = "Update a school version")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> updateSchoolVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody SchoolVersionDTO request) {
        // Takes a SchoolVersionDTO body instead of SchoolDTO and calls updateSchoolVersion, so
        // what the path id refers to is decided by that method.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("School version updated successfully")
                .data(schoolService.updateSchoolVersion(response.getHeader(USERNAME), id, request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<SchoolResponse>> deleteSchool(HttpServletResponse response, @PathVariable("id") UUID id) {
        // Returns the affected school's data with status 200 rather than an empty body.
        GenericApiResponse<SchoolResponse> genericApiResponse = GenericApiResponse.<SchoolResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("School deleted successfully")
                .data(schoolService.deleteSchool(response.getHeader(USERNAME), id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
}
