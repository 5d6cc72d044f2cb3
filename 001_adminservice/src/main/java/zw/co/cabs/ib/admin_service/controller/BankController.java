/*
 * Serves bank records through an approval workflow: creates, updates and deletes are sent to
 * IBankService together with the acting user's name, and a separate review call approves or
 * rejects pending changes. Pending changes are exposed as BankVersionDTO items, which can be
 * listed, edited by version id and then reviewed, while approved banks are read as BankDTO by id,
 * name, code, short name or enabled flag. The user name is taken with getHeader from the
 * HttpServletResponse passed into each write method, and under the servlet API that returns null
 * when no such header is present. Each endpoint wraps the service result in a GenericApiResponse
 * whose status text equals the HTTP status sent.
 */
package zw.co.cabs.ib.admin_service.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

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

import zw.co.cabs.ib.admin_service.dto.BankDTO;
import zw.co.cabs.ib.admin_service.dto.BankVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IBankService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/bank")
@RequiredArgsConstructor
@Slf4j
public class BankController {

    /**
     * Message shared by every lookup that returns approved banks, whether one or many.
     */
    public static final String BANK_S_FOUND = "Bank{s} found";
    /**
     * Header name read from the servlet response to identify who performed a write or review.
     */
    public static final String USERNAME = "Username";

    private final IBankService bankService;


    /**
     * The JSON body is bound to BankDTO without a validation annotation, so incomplete input
     * reaches the service as sent. The service receives the user name first, then the request, and
     * its result becomes the data of a 201 "Created" response.
     */
    @PostMapping
    @Operation(summary = "Create a bank for approval before use", description = "Create a Bank")
    public ResponseEntity<GenericApiResponse<BankDTO>> createBank(
          HttpServletResponse response, @RequestBody BankDTO request) {

        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Bank created successfully")
                .data(bankService.createBank(response.getHeader(USERNAME), request))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    /**
     * The path segment must parse as a UUID, otherwise Spring answers with a client error before
     * the service is called. Literal paths such as "/unapproved" and "/deleted" take precedence
     * over this pattern, so they never reach this handler.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get a bank for use after approval", description = "Get a approved Bank")
    public ResponseEntity<GenericApiResponse<BankDTO>> getBankById(@PathVariable UUID id) {

        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BANK_S_FOUND)
                .data(bankService.findBankById(id))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Lists the pending change sets awaiting review, returned as version records instead of
     * BankDTO.
     */
    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of banks for approval", description = "Get a list of unapproved changes Banks")
    public ResponseEntity<GenericApiResponse<List<BankVersionDTO>>> getBanksWithUnapprovedChanges() {

        GenericApiResponse<List<BankVersionDTO>> genericApiResponse = GenericApiResponse
                .<List<BankVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved Banks found")
                .data(bankService.findUnapprovedChanges())
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Edits a pending version identified by the version's own UUID, so the path id here is
     * expected to be a version id and not a bank id.
     */
    @PutMapping("/version/{id}")
    @Operation(summary = "Update a bank version for approval before use", description = "Update a Bank Version")
    public ResponseEntity<GenericApiResponse<BankVersionDTO>> updateBankVersion(
            HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody BankVersionDTO request) {

        GenericApiResponse<BankVersionDTO> genericApiResponse = GenericApiResponse
                .<BankVersionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bank version updated successfully")
                .data(bankService.updateBankVersion(response.getHeader(USERNAME), id, request))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * Both id and approve are required query parameters, e.g. POST
     * /api/v1/bank/review?id=<uuid>&approve=false. The reviewer's name comes from the Username
     * header, and the response carries the BankDTO the service returns after acting on the change.
     */
    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a bank", description = "Approve or Reject a Bank")
    public ResponseEntity<GenericApiResponse<BankDTO>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {

        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bank Actioned")
                .data(bankService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * The name, code and short-name lookups each take one query parameter, pass it to the matching
     * finder and share the same message and 200 status; what happens when nothing matches is
     * decided by the service.
     */
    @GetMapping("/byName")
    public ResponseEntity<GenericApiResponse<BankDTO>> getBankByName(@RequestParam("name") String name){
        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BANK_S_FOUND)
                .data(bankService.findBankByName(name))
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }

    @GetMapping("/byCode")
    public ResponseEntity<GenericApiResponse<BankDTO>> getBankByCode(@RequestParam("code") String code){
        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BANK_S_FOUND)
                .data(bankService.findBankByCode(code))
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }

    @GetMapping("/byShortName")
    public ResponseEntity<GenericApiResponse<BankDTO>> getBankByShortName(@RequestParam("shortName") String shortName){
        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(BANK_S_FOUND)
                .data(bankService.findBankByShortName(shortName))
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }

    /**
     * The query parameter is called "name" but is bound to a UUID and passed to the service as the
     * bank id, so a request like PUT /api/v1/bank?name=<uuid> is required; a non-UUID value fails
     * binding.
     */
    @PutMapping
    @Operation(summary = "Update a bank for approval before use", description = "Update a Bank")
    public ResponseEntity<GenericApiResponse<BankDTO>> updateBank(
            HttpServletResponse response, @RequestParam("name") UUID bankId, @RequestBody BankDTO request){

        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bank updated successfully")
                .data(bankService.updateBank(response.getHeader(USERNAME),bankId,request))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);

    }

    /**
     * The enabled filter is optional; when it is omitted the service receives null, and when it is
     * given as true or false that value is passed on for filtering.
     */
    @GetMapping
    public ResponseEntity<GenericApiResponse<List<BankDTO>>> getAllBanks(@RequestParam(value = "enabled", required = false) Boolean enabled){
            GenericApiResponse<List<BankDTO>> genericApiResponse = GenericApiResponse
                    .<List<BankDTO>>builder()
                    .status(HttpStatus.OK.getReasonPhrase())
                    .message(BANK_S_FOUND)
                    .data(bankService.findAll(enabled))
                    .build();
            return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }


    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<BankDTO>>> getAllDeletedBanks(){
        GenericApiResponse<List<BankDTO>> genericApiResponse = GenericApiResponse
                .<List<BankDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted Banks found")
                .data(bankService.findAllDeletedBanks())
                .build();
        return new ResponseEntity<>(genericApiResponse,HttpStatus.OK);
    }

    /**
     * The bank id comes from the "id" query parameter, and the deleting user's name is passed
     * alongside it; records deleted this way are what the "/deleted" listing reads.
     */
    @DeleteMapping
    @Operation(summary = "Delete a bank", description = "Delete a Bank")
    public ResponseEntity<GenericApiResponse<BankDTO>> deleteBank(
            HttpServletResponse response, @RequestParam("id") UUID id) {

        GenericApiResponse<BankDTO> genericApiResponse = GenericApiResponse
                .<BankDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Bank deleted successfully")
                .data(bankService.deleteBank(response.getHeader(USERNAME), id))
                .build();

        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

}
