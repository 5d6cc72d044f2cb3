/*
 * Manages questions through maker-checker approval: each create, update or delete adds a
 * PENDING_APPROVAL QuestionVersion to the question's versions list, and only reviewChange copies a
 * version's text, answer and deleted flag onto the Question. A user submits with addQuestion,
 * updateQuestion or deleteQuestion, may amend the pending version with updateQuestionVersion, and
 * a different user then calls reviewChange. MakerCheckerUtil.refusePendingChanges is called before
 * update and delete add a version. Reads and reviews treat the last element of versions as the
 * latest version.
 */
package zw.co.cabs.ib.admin_service.service.impl;

import java.util.List;
import java.util.UUID;

import jakarta.persistence.EntityNotFoundException;

import lombok.AllArgsConstructor;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import zw.co.cabs.ib.admin_service.dto.QuestionDTO;
import zw.co.cabs.ib.admin_service.dto.QuestionVersionDTO;
import zw.co.cabs.ib.admin_service.enums.Status;
import zw.co.cabs.ib.admin_service.model.Question;
import zw.co.cabs.ib.admin_service.model.QuestionVersion;
import zw.co.cabs.ib.admin_service.repo.QuestionRepository;
import zw.co.cabs.ib.admin_service.repo.QuestionVersionRepository;
import zw.co.cabs.ib.admin_service.service.interfaces.IQuestionService;
import zw.co.cabs.ib.admin_service.utils.AuditTrail;
import zw.co.cabs.ib.admin_service.utils.MakerCheckerUtil;

@Service
@AllArgsConstructor
public class QuestionServiceImpl implements IQuestionService {

    public static final String QUESTION_WITH_ID_S_NOT_FOUND = "Question with ID %s not found";
    private final QuestionRepository questionRepository;
    private final QuestionVersionRepository questionVersionRepository;
    private final ModelMapper modelMapper;

    @Override
    @AuditTrail(action = "CREATE", entity = "Question", username = "username", narrative = "create question for approval")
    public QuestionDTO addQuestion(String username, QuestionDTO question) {
        Question questionEntity = modelMapper.map(question, Question.class);
        // A new question starts disabled and pending; only an approved review in reviewChange sets
        // enabled to true.
        questionEntity.setEnabled(false);
        questionEntity.setCreatedBy(username);
        questionEntity.setLastModifiedBy(username);
        questionEntity.setStatus(Status.PENDING_APPROVAL);
        //create the initial version as well
        QuestionVersion initialVersion = modelMapper.map(questionEntity, QuestionVersion.class);
        // The version is mapped from the entity, not the DTO, so it carries the same question text
        // and answer; as the first entry in versions, it is what the first reviewChange call acts
        // on.
        initialVersion.setQuestion(questionEntity);
        initialVersion.setEnabled(false);
        initialVersion.setStatus(Status.PENDING_APPROVAL);
        initialVersion.setCreatedBy(username);
        initialVersion.setLastModifiedBy(username);
        questionEntity.getVersions().add(initialVersion);
        return modelMapper.map(questionRepository.save(questionEntity), QuestionDTO.class);
    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "Question", username = "username", narrative = "update question for approval")
    public QuestionDTO updateQuestion(String username, UUID id, QuestionDTO question) {
        Question originalQuestion = questionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(QUESTION_WITH_ID_S_NOT_FOUND.formatted(id)));
        // Called before the new version is added, so it sees only the versions that already exist.
        MakerCheckerUtil.refusePendingChanges(originalQuestion.getVersions(), "Question");
        // create new version for the update
        QuestionVersion newVersion = modelMapper.map(question, QuestionVersion.class);
        // The version is mapped from the incoming DTO, so the Question's own fields stay as they
        // were until reviewChange approves this version.
        newVersion.setQuestion(originalQuestion);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        originalQuestion.getVersions().add(newVersion);
        return modelMapper.map(questionRepository.save(originalQuestion), QuestionDTO.class);
    }

    @Override
    public QuestionDTO updateQuestionVersion(String username, UUID id, QuestionVersionDTO request) {
        QuestionVersion questionVersion = questionVersionRepository.findById(id).orElseThrow(()->
                new EntityNotFoundException("Question version with ID %s not found".formatted(id)));
        // Only a pending version can be edited; approved and rejected versions are left as they
        // are.
        if (!Status.PENDING_APPROVAL.equals(questionVersion.getStatus())) {
            throw new IllegalStateException("Question version must be in 'Submitted' status to be updated.");
        }
        questionVersion.setQuestionText(request.getQuestionText());
        questionVersion.setAnswer(request.getAnswer());
        questionVersion.setLastModifiedBy(username);
        // Overwriting createdBy makes the editor count as the maker, so reviewChange will refuse a
        // review by whoever last edited this version.
        questionVersion.setCreatedBy(username);
        // The result is mapped from the version, so it shows the pending values, not the parent
        // question's approved ones.
        return modelMapper.map(questionVersionRepository.save(questionVersion), QuestionDTO.class);
    }

    @Override
    public QuestionDTO getQuestionById(UUID id) {
        Question question = questionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(QUESTION_WITH_ID_S_NOT_FOUND.formatted(id)));
        // The latest version is the last list element; an empty list would make get(-1) throw
        // IndexOutOfBoundsException.
        QuestionVersion latestVersion = question.getVersions().get(question.getVersions().size() - 1);
        // A question with an approved earlier version but a pending latest one is still refused
        // here.
        if (latestVersion.getStatus().equals(Status.APPROVED)) {
            return modelMapper.map(question, QuestionDTO.class);
        } else {
            throw new IllegalStateException("Question is not approved and cannot be used.");
        }
    }

    @Override
    @AuditTrail(action = "DELETE", entity = "Question", username = "username", narrative = "delete question for approval")
    public QuestionDTO deleteQuestion(String username, UUID id) {
        Question question = questionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(QUESTION_WITH_ID_S_NOT_FOUND.formatted(id)));
        MakerCheckerUtil.refusePendingChanges(question.getVersions(), "Question");
        // Mapping from the question keeps its current text and answer, so the only requested
        // change in this version is deleted set to true.
        QuestionVersion newVersion = modelMapper.map(question, QuestionVersion.class);
        newVersion.setQuestion(question);
        newVersion.setDeleted(true);
        newVersion.setStatus(Status.PENDING_APPROVAL);
        newVersion.setCreatedBy(username);
        newVersion.setLastModifiedBy(username);
        question.getVersions().add(newVersion);
        return modelMapper.map(questionRepository.save(question), QuestionDTO.class);
    }

    @Override
    public List<QuestionVersionDTO> findUnapprovedChanges() {
        return questionVersionRepository.findUnapprovedChanges(Status.PENDING_APPROVAL).stream()
                .map(questionVersion -> modelMapper.map(questionVersion, QuestionVersionDTO.class))
                .toList();
    }

    @Override
    public List<QuestionDTO> findAll(Boolean enabled) {
        // A null flag means no filter on enabled; either way, soft-deleted questions are dropped
        // after loading.
        if (enabled == null) {
            return questionRepository.findAll().stream()
                    .filter(s -> !s.isDeleted())
                    .map(question -> modelMapper.map(question, QuestionDTO.class))
                    .toList();
        } else {
            return questionRepository.findAllByEnabled(enabled).stream()
                    .filter(s -> !s.isDeleted())
                    .map(question -> modelMapper.map(question, QuestionDTO.class)).toList();
        }
    }

    @Override
    public List<QuestionDTO> findAllDeletedQuestions() {
        // Returns only soft-deleted questions, the ones findAll filters out.
        return questionRepository.findAllByDeletedIsTrue().stream()
                .map(q -> modelMapper.map(q, QuestionDTO.class))
                .toList();
    }

    @Override
    @AuditTrail(action = "UPDATE", entity = "Question", username = "username", narrative = "review question for approval")
    public QuestionDTO reviewChange(String username, UUID id, Boolean approve) {
        Question question = questionRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException(QUESTION_WITH_ID_S_NOT_FOUND.formatted(id)));
        QuestionVersion latestVersion = question.getVersions().get(question.getVersions().size() - 1);
        // The check runs before the status check, so a self-review fails with this message
        // whatever the version's status.
        if(latestVersion.getCreatedBy().equals(username)) {
            throw new IllegalStateException("You cannot approve changes you made.");
        }
        latestVersion.setActionedBy(username);
        latestVersion.setLastModifiedBy(username);
        question.setActionedBy(username);
        question.setLastModifiedBy(username);
        if (latestVersion.getStatus().equals(Status.PENDING_APPROVAL)) {
            // approve is a Boolean, so a null value would throw NullPointerException when unboxed
            // here.
            if (approve) {
                latestVersion.setStatus(Status.APPROVED);
                question.setQuestionText(latestVersion.getQuestionText());
                question.setAnswer(latestVersion.getAnswer());
                // An approved deletion version leaves enabled false and deleted true; any other
                // approved version sets enabled true and deleted false, so approving a non-delete
                // change also clears a previous soft delete.
                if (latestVersion.isDeleted()) {
                    question.setEnabled(false);
                    question.setDeleted(true);
                } else {
                    question.setEnabled(true);
                    question.setDeleted(false);
                }
                question.setStatus(Status.APPROVED);
            } else {
                // On rejection only the version changes; the question keeps its last approved
                // text, answer and flags.
                latestVersion.setStatus(Status.REJECTED);
            }
        } else {
            throw new IllegalStateException("Question task must be in 'Submitted' status for review.");
        }
        return modelMapper.map(questionRepository.save(question), QuestionDTO.class);
    }
}
