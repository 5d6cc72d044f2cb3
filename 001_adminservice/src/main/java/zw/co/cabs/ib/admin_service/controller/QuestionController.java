/*
 * Exposes REST endpoints under /api/v1/questions that hand each request to IQuestionService. Each
 * JSON result is wrapped in a GenericApiResponse holding the HTTP reason phrase, a fixed message
 * and the data. Create, update, version update, review and delete also pass the acting user's
 * name, which is read from the Username header of the servlet response. Reads take only an id or a
 * filter. The service result is computed while the envelope is being built, so an exception thrown
 * by the service leaves this class before any response is formed. Changes awaiting review are
 * listed as QuestionVersionDTO entries and decided through the review endpoint.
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

import zw.co.cabs.ib.admin_service.dto.QuestionDTO;
import zw.co.cabs.ib.admin_service.dto.QuestionVersionDTO;
import zw.co.cabs.ib.admin_service.service.interfaces.IQuestionService;
import zw.co.cabs.ib.library.response.GenericApiResponse;

@RestController
@RequestMapping("/api/v1/questions")
@RequiredArgsConstructor
public class QuestionController {
    /**
     * Message shared by the single-question read and the status-filtered list.
     */
    public static final String QUESTION_S_FOUND = "Question{s} found";
    /**
     * Header name looked up on the response for every write. HttpServletResponse.getHeader returns
     * null when no header of that name has been set, and that null reaches the service unchanged.
     */
    public static final String USERNAME = "Username";
    /**
     * Injected through the constructor Lombok generates for final fields.
     */
    private final IQuestionService questionService;

    @PostMapping
    @Operation(summary = "Create a question for approval before use", description = "Create a question")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> createQuestion(HttpServletResponse response, @RequestBody QuestionDTO question) {
        // The body's status is the reason phrase "Created", while the HTTP status 201 is set
        // separately on the returned entity, so the two must be changed together to stay
        // consistent.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.CREATED.getReasonPhrase())
                .message("Question created successfully")
                .data(questionService.addQuestion(response.getHeader(USERNAME), question))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.CREATED);
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get a question by ID after approval", description = "Get a question")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> getQuestionById(@PathVariable UUID id) {
        // Spring parses the path segment into a UUID before this method runs, so a malformed id
        // fails binding and the service is never called.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(QUESTION_S_FOUND)
                .data(questionService.getQuestionById(id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/unapproved")
    @Operation(summary = "Get a list of questions for approval", description = "Get a list of unapproved changes questions")
    public ResponseEntity<GenericApiResponse<List<QuestionVersionDTO>>> getQuestionsWithUnapprovedChanges() {
        // Returns QuestionVersionDTO entries rather than QuestionDTO. Each entry carries its own
        // question fields plus a related QuestionDTO in its question field.
        GenericApiResponse<List<QuestionVersionDTO>> genericApiResponse = GenericApiResponse.<List<QuestionVersionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Unapproved questions found")
                .data(questionService.findUnapprovedChanges())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PostMapping("/review")
    @Operation(summary = "Approve or reject changes for a question", description = "Approve or Reject a question")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> reviewChanges(HttpServletResponse response, @RequestParam UUID id, @RequestParam Boolean approve) {
        // Both id and approve are required query parameters, so a request lacking either fails
        // binding before the service call. The reviewer's name comes from the response header, as
        // with the other writes.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Question actioned")
                .data(questionService.reviewChange(response.getHeader(USERNAME), id, approve))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping
    @Operation(summary = "Get all questions by status", description = "Get all questions by status")
    public ResponseEntity<GenericApiResponse<List<QuestionDTO>>> getAllQuestions(@RequestParam(value = "enabled", required = false) Boolean enabled) {
        // The enabled filter is optional. When it is omitted the service receives null and decides
        // for itself what an unfiltered list means.
        GenericApiResponse<List<QuestionDTO>> genericApiResponse = GenericApiResponse.<List<QuestionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message(QUESTION_S_FOUND)
                .data(questionService.findAll(enabled))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @GetMapping("/deleted")
    public ResponseEntity<GenericApiResponse<List<QuestionDTO>>> getAllDeletedQuestions() {
        // Takes no filter; the whole list comes from findAllDeletedQuestions as the service
        // returns it.
        GenericApiResponse<List<QuestionDTO>> genericApiResponse = GenericApiResponse.<List<QuestionDTO>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Deleted questions found")
                .data(questionService.findAllDeletedQuestions())
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/{id}")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> updateQuestion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody QuestionDTO question) {
        // The path id and any id inside the QuestionDTO body are separate values, and both reach
        // the service. This method does not check that they agree.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Question updated successfully")
                .data(questionService.updateQuestion(response.getHeader(USERNAME), id, question))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @PutMapping("/version/{id}")
    @Operation(summary = "Update a question version for approval before use", description = "Update a question version")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> updateQuestionVersion(HttpServletResponse response, @PathVariable("id") UUID id, @RequestBody QuestionVersionDTO question) {
        // Differs from the plain update only in taking a QuestionVersionDTO body and calling
        // updateQuestionVersion. Which record the path id names is therefore decided by that
        // service method.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Question version updated successfully")
                .data(questionService.updateQuestionVersion(response.getHeader(USERNAME), id, question))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<GenericApiResponse<QuestionDTO>> deleteQuestion(HttpServletResponse response, @PathVariable("id") UUID id) {
        // Returns the affected question's data with status 200 rather than an empty response.
        GenericApiResponse<QuestionDTO> genericApiResponse = GenericApiResponse.<QuestionDTO>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("Question deleted successfully")
                .data(questionService.deleteQuestion(response.getHeader(USERNAME), id))
                .build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }
}
