/*
 * Runs the shared maker-checker tests against operation status configs, where the checked field is
 * the online flag. Create and update use request parameters and name the operation, while version
 * edits send JSON. An extra test reads the record by id and by name.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class OperationStatusConfigApiTest extends MakerCheckerApiTest {

    /** An update names the operation it changes. */
    private final String name = "zipit-" + unique();

    OperationStatusConfigApiTest() {
        super("/api/v1/operation-status-config", "operationStatusConfig", "online");
    }

    @Override
    String value(int n) {
        // Only value(1) is "true": value(2) is "false", so a rejected update leaves "true" and an
        // approved value(3) gives "false".
        return String.valueOf(n == 1);
    }

    @Override
    MockHttpServletRequestBuilder list() {
        // No enabled filter: configs are listed unfiltered.
        return get(base);
    }

    MockHttpServletRequestBuilder create(String value) {
        return post(base).param("nameOfOperation", name).param("online", value);
    }

    @Override
    MockHttpServletRequestBuilder createAnother(String value) {
        // Another operation name so the second record doesn't reuse name.
        return post(base).param("nameOfOperation", "other-" + unique()).param("online", value);
    }

    MockHttpServletRequestBuilder update(String id, String value) {
        // The operation is named by the name parameter; id goes unused.
        return put(base).param("name", name).param("online", value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return json(put(base + "/version/" + versionId), "nameOfOperation", name, "online", value);
    }

    @Test
    void getByIdAndByName() throws Exception {
        String id = approvedRecord("true");
        assertThat(call("maker", get(base + "/" + id), 200).at("/data/nameOfOperation").asText()).isEqualTo(name);
        assertThat(call("maker", get(base + "/byName/" + name), 200).at("/data/id").asText()).isEqualTo(id);
    }
}
