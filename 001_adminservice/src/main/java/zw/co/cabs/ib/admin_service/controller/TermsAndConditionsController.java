/*
 * Exposes REST endpoints under /api/v1/termsAndConditions for terms-and-conditions documents
 * uploaded as files. Create, update and version update each take a multipart part named file.
 * Those three, plus review and delete, also pass the Username header value read from the servlet
 * response to ITermsAndConditionsService. Reads take an id, an optional flag or nothing. JSON
 * responses wrap the service result in a GenericApiResponse with the HTTP reason phrase and a
 * fixed message, while the download endpoint returns the stored file as a raw binary body. Changes
 * awaiting review are listed as TermsAndConditionsVersionDTO entries and decided through the
 * review endpoint.
 */
package zw.co.cabs.ib.admin_service.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsDTO;
import zw.co.cabs.ib.admin_service.dto.TermsAndConditionsVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.ITermsAndConditionsService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/termsAndConditions")
@RequiredArgsConstructor
public class TermsAndConditionsController {
    /**
     * Message shared by the read by id and the status-filtered list.
     */
    public static final String TERMS_AND_CONDITIONS_FOUND = "Terms and conditions found";
    /**
     * Header name read from the response for each write; getHeader yields null when the header was
     * never set.
     */
    public static final String USERNAME = "Username";
    /**
     * Injected through the constructor Lombok generates for final fields.
     */
    private final ITermsAndConditionsService termsAndConditionsService;

    @PostMapping
    @Operation(summary = "Upload terms and conditions for approval before use", description = "Create terms and conditions")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> createTermsAndConditions(HttpServletResponse response, @RequestParam("file") MultipartFile file) {
        // The file part is required by default, so a request without a part named file fails
        // before the service runs. No check of size or content type happens in this method; the
        // MultipartFile goes to the service as received.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Terms and conditions created successfully")
                .data(termsAndConditionsService.createTermsAndConditions(response.getHeader(USERNAME), file))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get terms and conditions by ID after approval", description = "Get terms and conditions")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> getTermsAndConditionsById(@PathVariable UUID id) {
        // A path id that cannot be parsed as a UUID fails binding before the service call.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TERMS_AND_CONDITIONS_FOUND)
                .data(termsAndConditionsService.findTermsAndConditionsById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of terms and conditions for approval", description = "Get a list of unapproved changes terms and conditions")
    public ResponseEntity<GenericApiResponse<List<TermsAndConditionsVersionDTO>>> getTermsAndConditionsWithUnapprovedChanges() {
        // Lists the version records the service reports as unapproved, not the current documents.
        GenericApiResponse<List<TermsAndConditionsVersionDTO>> genericApiResponse = GenericApiResponse.<List<TermsAndConditionsVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved terms and conditions found")
                .data(termsAndConditionsService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for terms and conditions", description = "Approve or Reject terms and conditions")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        // id and approve are both required query parameters, so a request missing either never
        // reaches reviewChange.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Terms and conditions actioned")
                .data(termsAndConditionsService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping
    @Operation(summary = "Get all terms and conditions by status", description = "Get all terms and conditions by status")
    public ResponseEntity<GenericApiResponse<List<TermsAndConditionsDTO>>> getAllTermsAndConditions(@RequestParam(value = "enabled", required = false) Boolean enabled) {
        // enabled is optional and arrives at the service as null when omitted.
        GenericApiResponse<List<TermsAndConditionsDTO>> genericApiResponse = GenericApiResponse.<List<TermsAndConditionsDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TERMS_AND_CONDITIONS_FOUND)
                .data(termsAndConditionsService.findAllTermsAndConditions(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<TermsAndConditionsDTO>>> getAllDeletedTermsAndConditions() {
        // Takes no parameters; the deleted list comes wholly from the service.
        GenericApiResponse<List<TermsAndConditionsDTO>> genericApiResponse = GenericApiResponse.<List<TermsAndConditionsDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted terms and conditions found")
                .data(termsAndConditionsService.findAllDeletedTermsAndConditions())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> updateTermsAndConditions(HttpServletResponse response, @PathVariable("id") UUID id, @RequestParam("file") MultipartFile file) {
        // Unlike the question and school updates there is no JSON body here. The only data sent
        // besides the path id is the new file, which is required.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Terms and conditions updated successfully")
                .data(termsAndConditionsService.updateTermsAndConditions(response.getHeader(USERNAME), id, file))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/version/{id}")
    @Operation(summary = "Update a terms and conditions version for approval before use", description = "Update a terms and conditions version")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> updateTermsAndConditionsVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestParam("file") MultipartFile file) {
        // Takes the same inputs as the plain update but calls updateTermsAndConditionsVersion, so
        // that method decides which record the path id names.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Terms and conditions version updated successfully")
                .data(termsAndConditionsService.updateTermsAndConditionsVersion(response.getHeader(USERNAME), id, file))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<TermsAndConditionsDTO>> deleteTermsAndConditions(HttpServletResponse response, @PathVariable("id") UUID id) {
        // Returns the affected item's data with status 200 rather than an empty body.
        GenericApiResponse<TermsAndConditionsDTO> genericApiResponse = GenericApiResponse.<TermsAndConditionsDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Terms and conditions deleted successfully")
                .data(termsAndConditionsService.deleteTermsAndConditions(response.getHeader(USERNAME), id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/download/{id}")
    public ResponseEntity<Resource> downloadFile(@PathVariable UUID id) {
        // Not wrapped in GenericApiResponse. ResponseEntity.ok sets status 200 and the Resource is
        // sent as application/octet-stream, so clients receive raw bytes with no message or status
        // text.
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(termsAndConditionsService.downloadFile(id));
    }
}
