/*
 * Runs the shared maker-checker tests against the bank endpoints, with binUSD as the checked field
 * and bank as the link name. Each bank body fills all seven unique fields, either with one value
 * or with one value each. Update names the record through a name parameter and delete through an
 * id parameter, where the other records put the id in the path. Bank-only tests cover approving a
 * disabled version, the three lookups, and the service's message for each taken unique field.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class BankApiTest extends MakerCheckerApiTest {

    /**
     * The order matters: assertTakenValuesRefused lines up the i-th value with the i-th expected
     * message.
     */
    private static final String[] FIELDS = {"name", "code", "shortName", "binZIG", "binUSD", "settlementZIGAccount", "settlementUSDAccount"};

    BankApiTest() {
        super("/api/v1/bank", "bank", "binUSD");
    }

    /** A bank with a value for each of its unique fields, or one value for all of them. */
    private MockHttpServletRequestBuilder bank(MockHttpServletRequestBuilder request, String... values) throws Exception {
        // Field i takes values[min(i, length - 1)]: one value fills all seven, and with three
        // values fields 2 to 6 all get values[2].
        Object[] body = new Object[FIELDS.length * 2];
        for (int i = 0; i < FIELDS.length; i++) {
            body[2 * i] = FIELDS[i];
            body[2 * i + 1] = values[Math.min(i, values.length - 1)];
        }
        return json(request, body);
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return bank(post(base), value);
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        // The record's id is passed as the name parameter.
        return bank(put(base).param("name", id), value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return bank(put(base + "/version/" + versionId), value);
    }

    @Override
    MockHttpServletRequestBuilder delete(String id) {
        // Banks are deleted by an id query parameter, not by path.
        return MockMvcRequestBuilders.delete(base).param("id", id);
    }

    @Test
    void approvalAppliesTheVersionsEnabled() throws Exception {
        String id = approvedRecord(value(1));
        String value = value(2);
        // A partial body without bank(): only name, shortName and enabled false are sent.
        call("maker", json(put(base).param("name", id), "name", value, "shortName", value, "enabled", false), 200);
        review("checker", id, true, 200);
        // Listed only under enabled=false, since the approved version disabled it.
        assertThat(listedField(get(base).param("enabled", "false"), id, "enabled")).isEqualTo("false");
    }

    @Test
    void lookupsByNameCodeAndShortName() throws Exception {
        String value = value(1);
        String id = approvedRecord(value);
        for (String lookup : new String[] {"Name", "Code", "ShortName"}) {
            // Lowers the first letter, so "ShortName" queries /byShortName with the parameter
            // shortName.
            String param = Character.toLowerCase(lookup.charAt(0)) + lookup.substring(1);
            assertThat(call("maker", get(base + "/by" + lookup).param(param, value), 200).at("/data/id").asText()).isEqualTo(id);
        }
    }

    @Test
    void uniqueFieldsAnswerWithTheServiceMessage() throws Exception {
        // The seven messages follow FIELDS, so taking field i must yield message i.
        assertTakenValuesRefused(values -> bank(post(base), values), "Bank name field must be unique.",
                "Bank code field must be unique.", "Bank short name field must be unique.", "Bank bin ZIG field must be unique.",
                "Bank bin USD field must be unique.", "Bank settlement account field must be unique for zig.",
                "Bank settlement account field must be unique for usd.");
    }
}
