/*
 * Handles bill records through the same approval workflow: creates, edits and deletes are sent to
 * IBillService together with the acting user's name, and a review call approves or rejects pending
 * changes. Pending changes are listed as BillVersionDTO items and can be edited by version id
 * before review, while approved bills are read as BillResponse by id, by name, as a list filtered
 * by enabled state, or as the deleted set. The acting user's name is read from the "Username"
 * header of the HttpServletResponse. Every endpoint wraps the service result in a
 * GenericApiResponse whose status text equals the HTTP status sent.
 */
package zw.co.cabs.ib.admin_service.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import jakarta.validation.Valid;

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

import zw.co.cabs.ib.admin_service.dto.BillDTO;
import zw.co.cabs.ib.admin_service.dto.BillResponse;
import zw.co.cabs.ib.admin_service.dto.BillVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IBillService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/bills")
@RequiredArgsConstructor
public class BillController {

    /**
     * Message shared by the single-bill and list lookups.
     */
    public static final String BILL_S_FOUND = "Bill{s} found";
    /**
     * Header name used to read the acting user's name from the servlet response before each write.
     */
    public static final String USERNAME = "Username";

    private final IBillService billService;


    @PostMapping
    @Operation(summary = "Create a bill for approval before use", description = "Create a bill")
    public ResponseEntity<GenericApiResponse<BillResponse>> createBill(HttpServletResponse response, @RequestBody @Valid BillDTO request) {
        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Created successfully ")
                .data(billService.create(response.getHeader(USERNAME), request)).build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    /**
     * The id must parse as a UUID; fixed paths such as "/unapproved" and "/deleted" are matched
     * first, so they are not treated as ids.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get a bill for use after approval", description = "Get a approved bill")
    public ResponseEntity<GenericApiResponse<BillResponse>> getBillById(@PathVariable UUID id) {

        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BILL_S_FOUND)
                .data(billService.findBillById(id)).build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of bills for approval", description = "Get a list of unapproved changes bills")
    public ResponseEntity<GenericApiResponse<List<BillVersionDTO>>> getBillsWithUnapprovedChanges() {

        GenericApiResponse<List<BillVersionDTO>> genericApiResponse = GenericApiResponse
                .<List<BillVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved bills found")
                .data(billService.findUnapprovedChanges()).build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Approve and id are both required query parameters; the reviewer's name and the decision go
     * to the service, which returns the resulting bill as a BillResponse.
     */
    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a bill", description = "Approve or Reject a bill")
    public ResponseEntity<GenericApiResponse<BillResponse>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {

        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bill Actioned")
                .data(billService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Omitting the enabled parameter passes null to findAll, leaving the meaning of "no filter" to
     * the service.
     */
    @GetMapping
    public ResponseEntity<GenericApiResponse<List<BillResponse>>> getAllBills(@RequestParam(value = "enabled", required = false)Boolean enabled){
        GenericApiResponse<List<BillResponse>> genericApiResponse = GenericApiResponse
                .<List<BillResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BILL_S_FOUND)
                .data(billService.findAll(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }

    /**
     * The name is read from the path, e.g. GET /api/v1/bills/byName/Water, unlike the bank
     * lookups, which take query parameters.
     */
    @GetMapping("/byName/{name}")
    public ResponseEntity<GenericApiResponse<BillResponse>> getBillByName(@PathVariable("name") String name){
        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BILL_S_FOUND)
                .data(billService.findByName(name))
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }


    /**
     * The path id refers to a pending version, not to the bill itself; the body is a
     * BillVersionDTO, yet the reply carries a BillResponse produced by the service.
     */
    @PutMapping("/version/{id}")
    @Operation(summary = "Update a bill version for approval before use", description = "Update a bill version")
    public ResponseEntity<GenericApiResponse<BillResponse>> updateBillVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody BillVersionDTO request) {
        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bill version updated successfully")
                .data(billService.updateBillVersion(response.getHeader(USERNAME), id, request))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Takes both the bill id from the path and a full BillDTO body, which is validated like the
     * create request before the service receives the user name, the id and the body.
     */
    @PutMapping("/{id}")
    @Operation(summary = "Update a bill for approval before use", description = "Update a bill")
    public ResponseEntity<GenericApiResponse<BillResponse>> updateBill(
            HttpServletResponse response,
            @PathVariable("id") UUID id,
            @RequestBody @Valid BillDTO request
    ) {

        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bill updated successfully")
                .data(billService.updateBill(response.getHeader(USERNAME), id, request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<BillResponse>>> getAllDeletedBills() {
        GenericApiResponse<List<BillResponse>> genericApiResponse = GenericApiResponse
                .<List<BillResponse>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Bills found")
                .data(billService.findAllDeletedBills())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Unlike the bank delete, the id comes from the path, e.g. DELETE /api/v1/bills/<uuid>; the
     * deleting user's name is passed along, and the result is returned with status 200.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<BillResponse>> deleteBill(HttpServletResponse response, @PathVariable("id") UUID id) {

        GenericApiResponse<BillResponse> genericApiResponse = GenericApiResponse
                .<BillResponse>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Successful Delete")
                .data(billService.delete(response.getHeader(USERNAME), id)).build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

}
