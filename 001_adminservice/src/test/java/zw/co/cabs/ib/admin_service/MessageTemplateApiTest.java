package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class MessageTemplateApiTest extends MakerCheckerApiTest {

    /** An update names the template it changes. */
    private final String name = "otp-" + unique();

    MessageTemplateApiTest() {
        super("/api/v1/message-templates", "messageTemplate", "content");
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return json(post(base), "name", name, "content", value, "type", "SMS");
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        return json(put(base + "/" + id), "name", name, "content", value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return json(put(base + "/version/" + versionId), "name", name, "content", value);
    }

    @Test
    void lookupByNameAndKnownTypesOnly() throws Exception {
        String id = approvedRecord(value(1));
        assertThat(call("maker", get(base + "/byName/" + name), 200).at("/data/id").asText()).isEqualTo(id);
        call("maker", json(post(base), "name", "fax-" + unique(), "content", "x", "type", "FAX"), 400);
        assertThat(call("maker", json(post(base), "name", "push-" + unique(), "content", "x", "type", "PUSH_NOTIFICATION"), 201)
                .at("/data/type").asText()).isEqualTo("PUSH_NOTIFICATION");
    }
}
