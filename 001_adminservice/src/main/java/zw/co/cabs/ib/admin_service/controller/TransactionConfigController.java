/*
 * Exposes REST endpoints for creating, reading, updating, reviewing and deleting transaction
 * configurations, and hands all of the work to ITransactionConfigService. Each handler calls one
 * service method and wraps its result in a GenericApiResponse. The envelope's status text is the
 * reason phrase of the HTTP status that is sent with it. Write and review handlers also pass an
 * acting username read from the Username header, while read handlers pass only an id or nothing.
 * The Operation summaries describe an approval flow: the unapproved route lists pending versions,
 * and the review route approves or rejects one by id.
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

import zw.co.cabs.ib.admin_service.dto.TransactionConfigDTO;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigResponse;
import zw.co.cabs.ib.admin_service.dto.TransactionConfigVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.ITransactionConfigService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/transaction-config")
public class TransactionConfigController {
    /**
     * Set only by the constructor and shared by every handler; the controller holds no other
     * state.
     */
    private final ITransactionConfigService transactionConfigService;
    /**
     * Used by both single-configuration GET handlers, so changing it changes both response
     * messages.
     */
    public static final String TRANSACTION_CONFIGURATION_FOUND = "Transaction configuration found";
    /**
     * Header name looked up on the HttpServletResponse by every write and review handler.
     * getHeader returns null when nothing earlier set this header on the response, and that null
     * is then passed to the service as the username.
     */
    public static final String USERNAME = "Username";

    /**
     * POST to the base path answers 201 with body status "Created", the reason phrase of
     * HttpStatus.CREATED.
     */
    @PostMapping
    @Operation(
            summary = "Create a transaction configuration for approval before use",
            description = "Create a transaction configuration"
    )
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> createTransactionConfiguration(HttpServletResponse response, @RequestBody TransactionConfigDTO config) {
        // The service is called while the builder is assembled, so if createTransactionConfig
        // throws, no envelope is built and no 201 is returned.
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Transaction configuration created successfully")
                .data(transactionConfigService.createTransactionConfig(response.getHeader(USERNAME), config))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    /**
     * Spring converts the path segment to a UUID before this runs; a segment that is not a valid
     * UUID fails binding and never reaches the service.
     */
    @GetMapping("/{id}")
    @Operation(
            summary = "Get a transaction configuration by ID after approval",
            description = "Get a transaction configuration"
    )
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> getTransactionConfigurationById(@PathVariable UUID id) {
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TRANSACTION_CONFIGURATION_FOUND)
                .data(transactionConfigService.findTransactionConfigById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Returns a single TransactionConfigResponse, not a list, chosen by getTransactionConfig with
     * no input from the request.
     */
    @GetMapping
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> getTransactionConfiguration() {
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TRANSACTION_CONFIGURATION_FOUND)
                .data(transactionConfigService.getTransactionConfig())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The literal /deleted path is more specific than the /{id} pattern, so Spring routes here
     * rather than trying to parse "deleted" as a UUID.
     */
    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<TransactionConfigResponse>>> getAllDeletedTransactionConfigs() {
        final GenericApiResponse<List<TransactionConfigResponse>> genericApiResponse = GenericApiResponse.<List<TransactionConfigResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Transaction Configs found")
                .data(transactionConfigService.findAllDeletedTransactionConfigs())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Returns TransactionConfigVersionDTO items rather than TransactionConfigResponse. Like
     * /deleted, this literal path takes precedence over /{id}.
     */
    @GetMapping("/unapproved")
    @Operation(
            summary = "Get a list of transaction configurations for approval",
            description = "Get a list of unapproved changes transaction configurations"
    )
    public ResponseEntity<GenericApiResponse<List<TransactionConfigVersionDTO>>> getTransactionConfigurationsWithUnapprovedChanges() {
        final GenericApiResponse<List<TransactionConfigVersionDTO>> genericApiResponse = GenericApiResponse.<List<TransactionConfigVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved transaction configurations found")
                .data(transactionConfigService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PostMapping("/review")
    @Operation(
            summary = "Approve or reject changes for a transaction configuration",
            description = "Approve or Reject a transaction configuration"
    )
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        // Status is "OK" for both approval and rejection; only the returned data shows which
        // happened.
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Transaction configuration actioned")
                .data(transactionConfigService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Takes the same TransactionConfigDTO body as create, and the path id picks the target
     * configuration.
     */
    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> updateTransactionConfiguration(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody TransactionConfigDTO config) {
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Transaction configuration updated successfully")
                .data(transactionConfigService.updateTransactionConfig(response.getHeader(USERNAME), id, config))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The id comes from /version/{id} and the body is a TransactionConfigVersionDTO, but the
     * result type is TransactionConfigResponse like the other writes. The extra path segment keeps
     * this route separate from PUT /{id}.
     */
    @PutMapping("/version/{id}")
    @Operation(
            summary = "Update a transaction configuration version for approval before use",
            description = "Update a transaction configuration version"
    )
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> updateTransactionConfigurationVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody TransactionConfigVersionDTO config) {
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Transaction configuration version updated successfully")
                .data(transactionConfigService.updateTransactionConfigVersion(response.getHeader(USERNAME), id, config))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Answers 200 with the envelope rather than an empty response, so clients get whatever
     * deleteTransactionConfig returns.
     */
    @DeleteMapping("/{id}")
    @Operation(
            summary = "Delete a transaction configuration",
            description = "Delete a transaction configuration"
    )
    public ResponseEntity<GenericApiResponse<TransactionConfigResponse>> deleteTransactionConfiguration(HttpServletResponse response, @PathVariable UUID id) {
        final GenericApiResponse<TransactionConfigResponse> genericApiResponse = GenericApiResponse.<TransactionConfigResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Transaction configuration deleted successfully")
                .data(transactionConfigService.deleteTransactionConfig(response.getHeader(USERNAME), id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    public TransactionConfigController(final ITransactionConfigService transactionConfigService) {
        this.transactionConfigService = transactionConfigService;
    }
}
