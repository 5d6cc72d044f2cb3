/*
 * Runs the shared maker-checker tests of MakerCheckerApiTest against terms and conditions, where a
 * record's value is an uploaded text file rather than a JSON field. create, update and editVersion
 * send multipart uploads, and fieldOf reads the value back by downloading the file. The public
 * list and download endpoints are checked alongside the single-record read, which still needs a
 * token.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class TermsAndConditionsApiTest extends MakerCheckerApiTest {

    TermsAndConditionsApiTest() {
        // Passes the base path and the two names the shared tests use for this entity.
        super("/api/v1/termsAndConditions", "termsAndCondition", "path");
    }

    /**
     * Builds a multipart request with any HTTP method, so PUT updates can carry a file part named
     * "file" holding the UTF-8 bytes of the value.
     */
    private MockHttpServletRequestBuilder upload(HttpMethod method, String path, String content) {
        return multipart(method, path).file(new MockMultipartFile("file", "terms.txt", "text/plain", content.getBytes(StandardCharsets.UTF_8)));
    }

    MockHttpServletRequestBuilder create(String value) {
        return upload(HttpMethod.POST, base, value);
    }

    MockHttpServletRequestBuilder update(String id, String value) {
        return upload(HttpMethod.PUT, base + "/" + id, value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) {
        return upload(HttpMethod.PUT, base + "/version/" + versionId, value);
    }

    /** The document the record hands out, downloaded without a token. */
    @Override
    String fieldOf(String id, String field) throws Exception {
        // "enabled" is still read from the JSON record; any other field returns the downloaded
        // text.
        return field.equals("enabled") ? super.fieldOf(id, field) : perform(null, get(base + "/download/" + id), 200);
    }

    @Test
    void listAndDownloadArePublic() throws Exception {
        String id = approvedRecord("Terms v1");
        assertThat(call(null, get(base), 200).get("data").findValuesAsText("id")).contains(id);
        assertThat(perform(null, get(base + "/download/" + id), 200)).isEqualTo("Terms v1");
        // Fetching a single record without a token is refused, unlike the list and the download.
        call(null, get(base + "/" + id), 403);
    }
}
