/*
 * Declares security question operations, with questions fetched by UUID or listed by a boxed
 * enabled flag. Each add, update, delete and review call takes the acting username first. Pending
 * edits are listed as QuestionVersionDTO records.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.QuestionDTO;
import zw.co.cabs.ib.admin_service.dto.QuestionVersionDTO;

public interface IQuestionService {
    QuestionDTO getQuestionById(UUID id);
    QuestionDTO addQuestion(String username, QuestionDTO question);

    QuestionDTO updateQuestion(String username, UUID id, QuestionDTO question);

    QuestionDTO deleteQuestion(String username, UUID id);

    List<QuestionVersionDTO> findUnapprovedChanges();

    List<QuestionDTO> findAll(Boolean enabled);

    /**
     * The approved flag is a boxed Boolean here rather than a primitive, so null is a possible
     * argument.
     */
    QuestionDTO reviewChange(String username, UUID id, Boolean approved);

    List<QuestionDTO> findAllDeletedQuestions();

    /**
     * Takes a QuestionVersionDTO and returns the QuestionDTO view.
     */
    QuestionDTO updateQuestionVersion(String username, UUID id, QuestionVersionDTO question);
}
