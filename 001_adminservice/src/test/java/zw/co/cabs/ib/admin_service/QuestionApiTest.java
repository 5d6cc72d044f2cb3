/*
 * Runs the shared maker-checker tests against the question endpoints, with the question text as
 * the checked field. Each builder sends its own fixed answer. An extra test reads without a token:
 * the GETs shown answer 200, while a create is refused.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class QuestionApiTest extends MakerCheckerApiTest {

    QuestionApiTest() {
        super("/api/v1/questions", "question", "questionText");
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        // The answer read back by the public test is the one create sets.
        return json(post(base), "questionText", value, "answer", "Call the branch.");
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        return json(put(base + "/" + id), "questionText", value, "answer", "Use the app.");
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return json(put(base + "/version/" + versionId), "questionText", value, "answer", "Visit us.");
    }

    @Test
    void everyGetIsPublic() throws Exception {
        String id = approvedRecord(value(1));
        // A null user sends no token, yet reads by id and the listings answer 200.
        assertThat(call(null, get(base + "/" + id), 200).at("/data/answer").asText()).isEqualTo("Call the branch.");
        assertThat(call(null, get(base), 200).get("data").findValuesAsText("id")).contains(id);
        call(null, get(base + "/unapproved"), 200);
        call(null, get(base + "/deleted"), 200);
        // A create without a token gets 403.
        call(null, create(value(2)), 403);
    }
}
