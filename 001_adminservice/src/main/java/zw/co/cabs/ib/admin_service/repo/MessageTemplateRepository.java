/*
 * Repository for MessageTemplate rows keyed by UUID: an Optional lookup by exact name and a list
 * of deleted-flagged templates.
 */
package zw.co.cabs.ib.admin_service.repo;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import zw.co.cabs.ib.admin_service.model.MessageTemplate;

public interface MessageTemplateRepository extends JpaRepository<MessageTemplate, UUID> {

    Optional<MessageTemplate> findByName(String name);

    List<MessageTemplate> findAllByDeletedIsTrue();
}
