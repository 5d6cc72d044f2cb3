/*
 * Exposes administration of downtime messages over HTTP under /api/v1/downtime-messages. Each
 * handler passes its path, query or body input to the injected IDowntimeMessageService and wraps
 * the result in a GenericApiResponse. That wrapper's status text matches the HTTP status sent:
 * Created for the create call and OK for every other call. Write calls (create, update, update
 * version, review, delete) also pass the value of the Username header read from the servlet
 * response, while read calls pass no user. The endpoint summaries describe a flow where a change
 * is created or edited, listed at /unapproved, then approved or rejected at /review. Any
 * enforcement of that order is left to the service.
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

import zw.co.cabs.ib.admin_service.dto.DowntimeMessageDTO;
import zw.co.cabs.ib.admin_service.dto.DowntimeMessageVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IDowntimeMessageService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/downtime-messages")
public class DowntimeMessageController {
    /**
     * Shared reply text for the single and list lookups. The braces are literal characters and are
     * not a placeholder that anything here fills in.
     */
    public static final String DOWNTIME_S_MESSAGE_FOUND = "Downtime{s} message found";
    /**
     * Header name looked up on the servlet response in each write handler. The value is handed to
     * the service as the acting user, and it is null when no such header has been set.
     */
    public static final String USERNAME = "Username";
    /**
     * Sole collaborator, set once through the constructor. The controller holds no other state, so
     * handlers do not depend on each other or on the order of calls.
     */
    private final IDowntimeMessageService downtimeMessageService;

    public DowntimeMessageController(final IDowntimeMessageService downtimeMessageService) {
        this.downtimeMessageService = downtimeMessageService;
    }

    /**
     * Replies 201 Created with the DTO the service returns for the new message. The summary states
     * that this message still needs approval before use.
     */
    @PostMapping
    @Operation(summary = "Create a system downtime message for approval before use", description = "Create a system downtime message")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> createDowntimeMessage(HttpServletResponse response, @RequestBody DowntimeMessageDTO message) {
        // The service call runs while the builder is being filled. If it throws, no response is
        // built here and the exception propagates to the application's error handling.
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Downtime Message created successfully")
                .data(downtimeMessageService.createDowntimeMessage(response.getHeader(USERNAME),message))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }
    /**
     * The id segment must parse as a UUID, or Spring rejects the request before this method is
     * entered.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get a system downtime message by ID after aproval", description = "Get a system downtime message")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> getDowntimeMessageById(@PathVariable UUID id) {
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(DOWNTIME_S_MESSAGE_FOUND)
                .data(downtimeMessageService.findDowntimeMessageById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Returns version DTOs rather than message DTOs, so pending changes are listed in their
     * version form for reviewers.
     */
    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of system downtime messages for approval", description = "Get a list of unapproved changes system downtime messages")
    public ResponseEntity<GenericApiResponse<List<DowntimeMessageVersionDTO>>> getDowntimeMessagesWithUnapprovedChanges() {
        GenericApiResponse<List<DowntimeMessageVersionDTO>> genericApiResponse = GenericApiResponse.<List<DowntimeMessageVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved system downtime messages found")
                .data(downtimeMessageService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Both id and approve are required query parameters, as in POST
     * /review?id=<uuid>&approve=false. The boolean is passed to the service as given, together
     * with the reviewer from the Username header.
     */
    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a system downtime message", description = "Approve or Reject a system downtime message")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Downtime message actioned")
                .data(downtimeMessageService.reviewChange(response.getHeader(USERNAME),id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The enabled parameter is optional, so a request without it reaches the service as null
     * instead of failing. The service decides which messages match null, true or false.
     */
    @GetMapping
    @Operation(summary = "Get all system downtime messages by status", description = "Get all system downtime messages by status")
    public ResponseEntity<GenericApiResponse<List<DowntimeMessageDTO>>> getAllDowntimeMessages(@RequestParam(value = "enabled",required = false) Boolean enabled) {
        GenericApiResponse<List<DowntimeMessageDTO>> genericApiResponse = GenericApiResponse.<List<DowntimeMessageDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(DOWNTIME_S_MESSAGE_FOUND)
                .data(downtimeMessageService.getAllDowntimeMessageBy(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Takes no parameters and returns the list the service reports as deleted, separately from the
     * enabled filter above.
     */
    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<DowntimeMessageDTO>>> getAllDeletedDownTimeMessages() {
        GenericApiResponse<List<DowntimeMessageDTO>> genericApiResponse = GenericApiResponse.<List<DowntimeMessageDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Downtime messages found")
                .data(downtimeMessageService.findAllDeletedDownTimeMessages())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Edits the message identified by the path id using a full DowntimeMessageDTO body. The
     * version endpoint below takes a version DTO instead.
     */
    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> updateDowntimeMessage(HttpServletResponse response, @PathVariable("id") UUID id,
                                                                                                       @RequestBody DowntimeMessageDTO updatedMessage) {
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Downtime message updated successfully")
                .data(downtimeMessageService.updateDowntimeMessage(response.getHeader(USERNAME),id, updatedMessage))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * The path id is passed together with a version DTO body, yet the reply carries the message
     * DTO that the service returns.
     */
    @PutMapping("/version/{id}")
    @Operation(summary = "Update a system downtime message version for approval before use", description = "Update a system downtime message version")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> updateDowntimeMessageVersion(HttpServletResponse response, @PathVariable("id") UUID id,
                                                                                        @RequestBody DowntimeMessageVersionDTO request) {
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Downtime message version updated successfully")
                .data(downtimeMessageService.updateDowntimeMessageVersion(response.getHeader(USERNAME),id, request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Replies 200 with the DTO returned by the service, not an empty 204, so the client sees the
     * affected message.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<DowntimeMessageDTO>> deleteDowntimeMessage(HttpServletResponse response, @PathVariable("id") UUID id) {
        GenericApiResponse<DowntimeMessageDTO> genericApiResponse = GenericApiResponse.<DowntimeMessageDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Downtime message deleted successfully")
                .data(downtimeMessageService.deleteDowntimeMessage(response.getHeader(USERNAME),id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
}
