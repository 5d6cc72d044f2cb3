/*
 * Exposes administration of message templates over HTTP under /api/v1/message-templates. Each
 * handler forwards its input to the injected IMessageTemplateService and wraps the returned value
 * in a GenericApiResponse whose status text matches the HTTP status: Created for create and OK
 * otherwise. Create, update, update version, review and delete also forward the Username header
 * value read from the servlet response. Per the endpoint summaries, a template is created or
 * edited, appears at /unapproved, and is then approved or rejected at /review before use.
 * Templates can also be fetched by name as well as by id.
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

import zw.co.cabs.ib.admin_service.dto.MessageTemplateDTO;
import zw.co.cabs.ib.admin_service.dto.MessageTemplateVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IMessageTemplateService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/message-templates")
public class MessageTemplateController {
    /**
     * Reply text shared by the lookup by id, the lookup by name and the list. The braces are
     * literal and are never substituted.
     */
    public static final String TEMPLATE_S_FOUND = "Template{s} found";
    /**
     * Header name read from the response in each write handler. The service receives its value as
     * the acting user, or null when the header is not set.
     */
    public static final String USERNAME = "Username";
    /**
     * Only dependency, injected through the constructor. With no other fields, handlers keep no
     * state between requests.
     */
    private final IMessageTemplateService messageTemplateService;

    public MessageTemplateController(final IMessageTemplateService messageTemplateService) {
        this.messageTemplateService = messageTemplateService;
    }


    /**
     * Replies 201 Created with the template DTO from the service. The body is bound from JSON into
     * a MessageTemplateDTO before this method runs.
     */
    @PostMapping
    @Operation(summary = "Create a message template for approval before use", description = "Create a message template")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> createTemplate(HttpServletResponse response, @RequestBody MessageTemplateDTO template) {
        // The service call is evaluated inside the builder chain. An exception there escapes
        // before any wrapper exists, so its reply comes from the application's error handling.
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Template created successfully")
                .data(messageTemplateService.createTemplate(response.getHeader(USERNAME), template))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }
    /**
     * A non-UUID id is rejected by Spring's conversion before the service is consulted.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get a message template by ID after approval", description = "Get a message template")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> getTemplateById(@PathVariable UUID id) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TEMPLATE_S_FOUND)
                .data(messageTemplateService.findMessageTemplateById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Lists pending changes as version DTOs, which is the form reviewers act on through /review.
     */
    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of message templates for approval", description = "Get a list of unapproved changes message templates")
    public ResponseEntity<GenericApiResponse<List<MessageTemplateVersionDTO>>> getTemplatesWithUnapprovedChanges() {
        GenericApiResponse<List<MessageTemplateVersionDTO>> genericApiResponse = GenericApiResponse.<List<MessageTemplateVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved message templates found")
                .data(messageTemplateService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * The required id and approve query parameters go to the service unchanged, along with the
     * reviewer from the Username header. Omitting either one fails request binding.
     */
    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a message template", description = "Approve or Reject a message template")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Template actioned")
                .data(messageTemplateService.reviewChange(response.getHeader(USERNAME),id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * The name is one path segment, so a name that contains a slash cannot be requested through
     * this route.
     */
    @GetMapping("/byName/{name}")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> getTemplate(@PathVariable("name") String name) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TEMPLATE_S_FOUND)
                .data(messageTemplateService.getTemplateByName(name))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The enabled parameter may be omitted, in which case null is passed to getAllTemplates. The
     * filtering for null, true or false happens in the service.
     */
    @GetMapping
    @Operation(summary = "Get all message templates by status", description = "Get all message templates by status")
    public ResponseEntity<GenericApiResponse<List<MessageTemplateDTO>>> getAllTemplates(@RequestParam(value = "enabled",required = false) Boolean enabled) {
        GenericApiResponse<List<MessageTemplateDTO>> genericApiResponse = GenericApiResponse.<List<MessageTemplateDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(TEMPLATE_S_FOUND)
                .data(messageTemplateService.getAllTemplates(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Takes no parameters and returns the templates the service reports as deleted.
     */
    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<MessageTemplateDTO>>> getAllDeletedTemplates() {
        GenericApiResponse<List<MessageTemplateDTO>> genericApiResponse = GenericApiResponse.<List<MessageTemplateDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Message Templates found")
                .data(messageTemplateService.findAllDeletedMessageTemplates())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Replaces fields of the template with the given id using a full MessageTemplateDTO body. The
     * version route below takes a MessageTemplateVersionDTO instead.
     */
    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> updateTemplate(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody MessageTemplateDTO template) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Template updated successfully")
                .data(messageTemplateService.updateTemplate(response.getHeader(USERNAME),id, template))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Updates a pending version by id. The reply type is the template DTO, not the version DTO
     * that was sent.
     */
    @PutMapping("/version/{id}")
    @Operation(summary = "Update a message template version for approval before use", description = "Update a message template version")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> updateTemplateVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody MessageTemplateVersionDTO template) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Template version updated successfully")
                .data(messageTemplateService.updateTemplateVersion(response.getHeader(USERNAME),id, template))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
    /**
     * Replies 200 with the DTO from the service rather than an empty body.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<MessageTemplateDTO>> deleteTemplate(HttpServletResponse response, @PathVariable("id") UUID id) {
        GenericApiResponse<MessageTemplateDTO> genericApiResponse = GenericApiResponse.<MessageTemplateDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Template deleted successfully")
                .data(messageTemplateService.deleteTemplate(response.getHeader(USERNAME),id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
}
