/*
 * Runs the shared maker-checker tests against the transaction config, with numberOfTries as the
 * value the shared tests change. Every request carries a full config body from config, with fixed
 * limits except the USD transaction limit, which lets the test push it above the USD monthly
 * limit. The table is emptied before each test because only one config may exist.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import zw.co.cabs.ib.admin_service.repo.TransactionConfigRepository;

class TransactionConfigApiTest extends MakerCheckerApiTest {

    @Autowired
    TransactionConfigRepository transactionConfigRepository;

    /** Only one transaction config may be in use: each test starts without one. */
    @BeforeEach
    void removeTheTransactionConfig() {
        transactionConfigRepository.deleteAll();
    }

    TransactionConfigApiTest() {
        // "numberOfTries" is the field whose value the shared tests set and read back.
        super("/api/v1/transaction-config", "transactionConfig", "numberOfTries");
    }

    @Override
    String value(int n) {
        // Shifts the shared test's counter by two, e.g. n = 0 gives "2" and n = 1 gives "3".
        return String.valueOf(n + 2);
    }

    @Override
    MockHttpServletRequestBuilder list() {
        return get(base);
    }

    private MockHttpServletRequestBuilder config(MockHttpServletRequestBuilder request, String tries, double transactionLimitUSD) throws Exception {
        // Integer.valueOf sends tries as a JSON number, so a value that is not an integer throws
        // before any request is made.
        return json(request, "numberOfTries", Integer.valueOf(tries), "numberOfDaysForAutoDeletion", 30,
                "zipitTransactionLimitZIG", 500.0, "zipitMonthlyLimitZIG", 5000.0,
                "zipitTransactionLimitUSD", transactionLimitUSD, "zipitMonthlyLimitUSD", 1000.0);
    }

    MockHttpServletRequestBuilder create(String value) throws Exception {
        return config(post(base), value, 100.0);
    }

    MockHttpServletRequestBuilder update(String id, String value) throws Exception {
        return config(put(base + "/" + id), value, 100.0);
    }

    MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception {
        return config(put(base + "/version/" + versionId), value, 100.0);
    }

    @Override
    MockHttpServletRequestBuilder createAnother(String value) {
        return null;
    }

    @Test
    void transactionLimitAboveMonthlyLimitIsRefused() throws Exception {
        // 1000.01 is above the USD monthly limit of 1000.0, so creation is refused with this
        // message.
        assertThat(call("maker", config(post(base), "3", 1000.01), 400).get("message").asText())
                .isEqualTo("Transaction limit cannot be greater than monthly limit");
        String id = approvedRecord("3");
        // Updating the approved record with a limit of 2000.0 is refused, while the same update at
        // 100.0 succeeds and leaves a pending version.
        call("maker", config(put(base + "/" + id), "4", 2000.0), 400);
        call("maker", update(id, "4"), 200);
        // Editing that pending version with a 2000.0 limit is refused too, so the rule holds on
        // create, update and version edit.
        call("maker", config(put(base + "/version/" + pendingVersion(id).get("id").asText()), "5", 2000.0), 400);
    }
}
