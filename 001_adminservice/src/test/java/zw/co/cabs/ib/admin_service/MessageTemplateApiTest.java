/*
 * Runs the shared maker-checker tests against the message template endpoints, checking the
 * content, with every request in a test using that test's name. Create also sets the type SMS;
 * update and version edit send only name and content. Extra tests rename a template through an
 * update and check the lookup by name and which types are accepted.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class MessageTemplateApiTest extends MakerCheckerApiTest {

    /** The name a test creates its templates with and looks them up by. */
    private final String name = "otp-" + unique();

    MessageTemplateApiTest() {
        // Content is the field set to the given value.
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
    void updateRenamesTheTemplateOfItsId() throws Exception {
        String id = approvedRecord(value(1));
        String renamed = "otp-" + unique();
        // A new name with the same id; after approval the record carries it.
        call("maker", json(put(base + "/" + id), "name", renamed, "content", value(2)), 200);
        review("checker", id, true, 200);
        assertThat(fieldOf(id, "name")).isEqualTo(renamed);
    }

    @Test
    void lookupByNameAndKnownTypesOnly() throws Exception {
        String id = approvedRecord(value(1));
        assertThat(call("maker", get(base + "/byName/" + name), 200).at("/data/id").asText()).isEqualTo(id);
        // An unknown type is refused with 400.
        call("maker", json(post(base), "name", "fax-" + unique(), "content", "x", "type", "FAX"), 400);
        // A known type other than SMS is accepted and echoed back.
        assertThat(call("maker", json(post(base), "name", "push-" + unique(), "content", "x", "type", "PUSH_NOTIFICATION"), 201)
                .at("/data/type").asText()).isEqualTo("PUSH_NOTIFICATION");
    }
}
