/*
 * Repository for Question rows keyed by UUID that filters by the enabled flag or returns the rows
 * whose deleted flag is true.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import zw.co.cabs.ib.admin_service.model.Question;

@Repository
public interface QuestionRepository extends JpaRepository<Question, UUID> {

    List<Question> findAllByEnabled(Boolean enabled);

    List<Question> findAllByDeletedIsTrue();
}
