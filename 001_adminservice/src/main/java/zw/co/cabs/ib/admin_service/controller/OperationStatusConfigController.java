/*
 * Exposes operation status configs over HTTP under /api/v1/operation-status-config. Handlers
 * forward their input to the injected IOperationStatusConfigService and wrap the result in a
 * GenericApiResponse whose status text matches the HTTP status sent. Unlike the other admin
 * controllers, create and update take a name and an online flag as query parameters instead of a
 * JSON body. Update also locates the config by name rather than by id. Writes forward the Username
 * header value from the servlet response, and per the summaries, changes wait at /unapproved until
 * approved or rejected at /review.
 */
package zw.co.cabs.ib.admin_service.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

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

import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigResponse;
import zw.co.cabs.ib.admin_service.dto.OperationStatusConfigVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IOperationStatusConfigService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/operation-status-config")
public class OperationStatusConfigController {
    /**
     * Reply text shared by the lookup by id, the lookup by name and the list of all configs. The
     * braces are literal characters.
     */
    public static final String OPERATION_STATUS_CONFIG_S_FOUND = "OperationStatusConfig{s} Found";
    /**
     * Header name looked up on the response in each write handler. Its value, or null when the
     * header is absent, is passed to the service as the acting user.
     */
    public static final String USERNAME = "Username";
    /**
     * Only dependency, set by constructor injection. The controller keeps no mutable state of its
     * own.
     */
    private final IOperationStatusConfigService operationStatusConfigService;

    public OperationStatusConfigController(final IOperationStatusConfigService operationStatusConfigService) {
        this.operationStatusConfigService = operationStatusConfigService;
    }

    /**
     * Both nameOfOperation and online are required query parameters, as in POST
     * ?nameOfOperation=<name>&online=true. Omitting either one fails binding before the service is
     * called. Replies 201 Created.
     */
    @PostMapping
    @Operation(summary = "Create a operation status config for approval before use", description = "Create a operation status config")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> createOperationStatusConfig(HttpServletResponse response, @RequestParam("nameOfOperation") String nameOfOperation, @RequestParam("online") Boolean online) {
        // The service runs inside the builder chain, so a failure there skips building the wrapper
        // and propagates out of the handler.
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Config created successfully")
                .data(operationStatusConfigService.createOperationStatusConfig(response.getHeader(USERNAME),nameOfOperation, online))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }
    /**
     * The path id must convert to a UUID. Otherwise Spring rejects the request and this method is
     * never entered.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get a operation status config by ID after approval", description = "Get a operation status config")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> getOperationStatusConfigById(@PathVariable("id") UUID id) {
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(OPERATION_STATUS_CONFIG_S_FOUND)
                .data(operationStatusConfigService.findOperationStatusConfigById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Pending changes come back as version DTOs, which are the items the /review endpoint acts on.
     */
    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of operation status configs for approval", description = "Get a list of unapproved changes operation status configs")
    public ResponseEntity<GenericApiResponse<List<OperationStatusConfigVersionDTO>>> getOperationStatusConfigsWithUnapprovedChanges() {
        GenericApiResponse<List<OperationStatusConfigVersionDTO>> genericApiResponse = GenericApiResponse.<List<OperationStatusConfigVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved operation status configs found")
                .data(operationStatusConfigService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * The id and approve query parameters are both required and are passed unchanged to the
     * service with the reviewer from the Username header.
     */
    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a operation status config", description = "Approve or Reject a operation status config")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("OperationStatusConfig Actioned")
                .data(operationStatusConfigService.reviewChange(response.getHeader(USERNAME),id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The name is a single path segment, so a value containing a slash cannot be looked up here.
     */
    @GetMapping("/byName/{name}")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> getOperationStatusConfigByName(@PathVariable("name") String name) {
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(OPERATION_STATUS_CONFIG_S_FOUND)
                .data(operationStatusConfigService.findOperationStatusConfigByName(name))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Takes no enabled filter, unlike the list endpoints of the other admin controllers, and
     * returns whatever findAllOperationStatusConfig yields.
     */
    @GetMapping
    public ResponseEntity<GenericApiResponse<List<OperationStatusConfigResponse>>> getAllOperationStatusConfigs() {
        GenericApiResponse<List<OperationStatusConfigResponse>> genericApiResponse = GenericApiResponse.<List<OperationStatusConfigResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(OPERATION_STATUS_CONFIG_S_FOUND)
                .data(operationStatusConfigService.findAllOperationStatusConfig())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Takes no parameters and lists the configs the service reports as deleted.
     */
    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<OperationStatusConfigResponse>>> getAllDeletedOperationStatusConfigs() {
        GenericApiResponse<List<OperationStatusConfigResponse>> genericApiResponse = GenericApiResponse.<List<OperationStatusConfigResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Operation Status Config found")
                .data(operationStatusConfigService.findAllDeletedOperationStatusConfigs())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Mapped at the base path with no id segment. The target config is identified by the required
     * name query parameter, and online carries the new flag, as in PUT ?name=<name>&online=false.
     */
    @PutMapping

    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> updateOperationStatusConfig(HttpServletResponse response, @RequestParam("name") String name,
                                                                                                                 @RequestParam("online") Boolean online) {
        // The service receives the acting user, the name and the flag, and it decides what happens
        // when no config has that name.
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("OperationStatusConfig updated successfully")
                .data(operationStatusConfigService.updateOperationStatusConfig(response.getHeader(USERNAME),name, online))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Edits a version by path id using a JSON version DTO. This is the only write here that reads
     * a request body.
     */
    @PutMapping("/version/{id}")
    @Operation(summary = "Update a operation status config version for approval before use", description = "Update a operation status config version")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> updateOperationStatusConfigVersion(HttpServletResponse response, @PathVariable("id") UUID id,
                                                                                                       @RequestBody OperationStatusConfigVersionDTO request) {
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("OperationStatusConfig version updated successfully")
                .data(operationStatusConfigService.updateOperationStatusConfigVersion(response.getHeader(USERNAME),id, request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Deletes by UUID path id, even though update above is keyed by name. Replies 200 with the DTO
     * returned by the service.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<OperationStatusConfigResponse>> deleteOperationStatusConfig(HttpServletResponse response, @PathVariable UUID id) {
        GenericApiResponse<OperationStatusConfigResponse> genericApiResponse = GenericApiResponse.<OperationStatusConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("OperationStatusConfig deleted successfully")
                .data(operationStatusConfigService.deleteOperationStatusConfig(response.getHeader(USERNAME),id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
}
