/*
 * Declares downtime message operations, with each create, update, delete and review call taking
 * the acting username first. Pending edits are listed as DowntimeMessageVersionDTO records and
 * decided through reviewChange with a primitive approved flag. Besides lookup by UUID and filtered
 * lists, there is a no-argument getter that yields a single message.
 */
package zw.co.cabs.ib.admin_service.service.interfaces;

import java.util.List;
import java.util.UUID;

import zw.co.cabs.ib.admin_service.dto.DowntimeMessageDTO;
import zw.co.cabs.ib.admin_service.dto.DowntimeMessageVersionDTO;

public interface IDowntimeMessageService {
    DowntimeMessageDTO createDowntimeMessage(String username, DowntimeMessageDTO downtimeMessage);

    DowntimeMessageDTO findDowntimeMessageById(UUID uuid);
    List<DowntimeMessageVersionDTO> findUnapprovedChanges();
    DowntimeMessageDTO reviewChange(String username, UUID id, boolean approved);
    /**
     * Takes no argument and returns one message, in contrast to getAllDowntimeMessageBy, which
     * returns a list.
     */
    DowntimeMessageDTO getDowntimeMessage();

    /**
     * The enabled filter is a boxed Boolean, so null is a possible argument.
     */
    List<DowntimeMessageDTO> getAllDowntimeMessageBy(Boolean enabled);

    DowntimeMessageDTO updateDowntimeMessage(String username, UUID id, DowntimeMessageDTO downtimeMessage);

    DowntimeMessageDTO deleteDowntimeMessage(String username, UUID uuid);

    List<DowntimeMessageDTO> findAllDeletedDownTimeMessages();

    /**
     * Accepts a DowntimeMessageVersionDTO but returns the DowntimeMessageDTO view.
     */
    DowntimeMessageDTO updateDowntimeMessageVersion(String username, UUID id, DowntimeMessageVersionDTO downtimeMessage);
}
