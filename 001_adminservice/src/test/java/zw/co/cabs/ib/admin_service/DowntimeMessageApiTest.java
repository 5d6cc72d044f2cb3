/*
 * Runs the shared maker-checker tests against the downtime message endpoints, setting the message
 * text over a fixed start and end time. Only one message may exist, so each test begins by
 * emptying the repository. The test that needs two records is skipped, and another test checks
 * that a second create is refused.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import zw.co.cabs.ib.admin_service.repo.DowntimeMessageRepository;

class DowntimeMessageApiTest extends MakerCheckerApiTest {

    @Autowired
    DowntimeMessageRepository downtimeMessageRepository;

    /** Only one downtime message may exist: each test starts without one. */
    @BeforeEach
    void removeTheDowntimeMessage() {
        // Goes through the repository, not the API, so no approval is needed to clear it.
        downtimeMessageRepository.deleteAll();
    }

    DowntimeMessageApiTest() {
        super("/api/v1/downtime-messages", "downtimeMessage", "message");
    }

    private MockHttpServletRequestBuilder message(MockHttpServletRequestBuilder request, String value) throws Exception {
        // Only the message text varies between requests.
        return json(request, "message", value, "startDate", "2026-12-24T22:00:00", "endDate", "2026-12-25T02:00:00");
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return message(post(base), value);
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        return message(put(base + "/" + id), value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return message(put(base + "/version/" + versionId), value);
    }

    @Override
    MockHttpServletRequestBuilder createAnother(String value) {
        // Null makes theChangesOfSeveralRecordsAreAllListed skip through its assumption.
        return null;
    }

    @Test
    void onlyOneMayExist() throws Exception {
        created(value(1));
        // Even while the first is still pending, a second create gets 400 with this message.
        assertThat(call("maker", create(value(2)), 400).get("message").asText()).isEqualTo("DowntimeMessage already exists");
    }
}
