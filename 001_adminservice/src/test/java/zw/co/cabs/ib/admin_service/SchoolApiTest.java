/*
 * Runs the shared maker-checker tests against the school endpoints, with the name as the checked
 * field. Each body sets the name, both account numbers and the type PRIMARY_SCHOOL. Extra tests
 * cover the lookups by name and type, the deleted listing with and without its parameter, an
 * unknown type, and the refusal of a taken name or account number.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class SchoolApiTest extends MakerCheckerApiTest {

    SchoolApiTest() {
        super("/api/v1/schools", "school", "name");
    }

    /** A school with its name and account numbers, or one value for all three. */
    private MockHttpServletRequestBuilder school(MockHttpServletRequestBuilder request, String... values) throws Exception {
        // Indexes 0, length / 2 and length - 1 give name, ZIG and USD: one value fills all three,
        // three give one each.
        return json(request, "name", values[0], "accountNumberZIG", values[values.length / 2],
                "accountNumberUSD", values[values.length - 1], "type", "PRIMARY_SCHOOL");
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return school(post(base), value);
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        return school(put(base + "/" + id), value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return school(put(base + "/version/" + versionId), value);
    }

    @Test
    void lookupsByNameTypeAndDeletedStatus() throws Exception {
        String name = value(1);
        String id = approvedRecord(name);
        assertThat(call("maker", get(base + "/byName/" + name), 200).at("/data/id").asText()).isEqualTo(id);
        // Lists schools of the type, which must include this one.
        assertThat(call("maker", get(base + "/byType/PRIMARY_SCHOOL"), 200).get("data").findValuesAsText("id")).contains(id);
        // With deleted=false the deleted listing includes live schools; without the parameter it
        // leaves this one out.
        assertThat(call("maker", get(base + "/deleted").param("deleted", "false"), 200).get("data").findValuesAsText("id")).contains(id);
        assertThat(call("maker", get(base + "/deleted"), 200).get("data").findValuesAsText("id")).doesNotContain(id);
    }

    @Test
    void unknownTypeIsRefused() throws Exception {
        // An unknown type answers 404 with its name in the message.
        assertThat(call("maker", get(base + "/byType/KINDERGARTEN"), 404).get("message").asText())
                .isEqualTo("School type : KINDERGARTEN not found");
    }

    @Test
    void uniqueNameAndAccountNumbersAnswerWithTheServiceMessage() throws Exception {
        // Messages in the order name, ZIG, USD, matching school()'s indexes.
        assertTakenValuesRefused(values -> school(post(base), values), "School name field must be unique.",
                "The account number field must be unique for zig.", "The account number field must be unique for usd.");
    }
}
