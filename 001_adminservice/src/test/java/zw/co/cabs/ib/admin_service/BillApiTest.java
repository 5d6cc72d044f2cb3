/*
 * Runs the shared maker-checker tests against the bill endpoints, checking the USD settlement
 * account after create and update and the name after a version edit. Each body sets the name, both
 * settlement accounts and enabled true. Extra tests cover the lookup by name and the refusal of a
 * taken name or account.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class BillApiTest extends MakerCheckerApiTest {

    BillApiTest() {
        super("/api/v1/bills", "bill", "usdSettlementAccount");
    }

    @Override
    String versionField() {
        return "name";
    }

    /** A bill with its name and settlement accounts, or one value for all three. */
    private MockHttpServletRequestBuilder bill(MockHttpServletRequestBuilder request, String... values) throws Exception {
        // Indexes 0, length / 2 and length - 1 give name, ZIG and USD: one value fills all three,
        // and three values give one each.
        return json(request, "name", values[0], "zigSettlementAccount", values[values.length / 2],
                "usdSettlementAccount", values[values.length - 1], "enabled", true);
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return bill(post(base), value);
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        // The record's id goes in the path.
        return bill(put(base + "/" + id), value);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return bill(put(base + "/version/" + versionId), value);
    }

    @Test
    void lookupByName() throws Exception {
        String name = value(1);
        String id = approvedRecord(name);
        assertThat(call("maker", get(base + "/byName/" + name), 200).at("/data/id").asText()).isEqualTo(id);
    }

    @Test
    void uniqueNameAndSettlementAccountsAnswerWithTheServiceMessage() throws Exception {
        // Messages in the order name, ZIG, USD, matching bill()'s indexes.
        assertTakenValuesRefused(values -> bill(post(base), values), "Biller name field must be unique.",
                "Biller settlement account field must be unique for zig.", "Biller settlement account field must be unique for usd..");
    }
}
