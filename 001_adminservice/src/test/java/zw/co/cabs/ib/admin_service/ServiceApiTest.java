/*
 * Drives the whole admin service through HTTP with helpers inherited from ApiTestSupport. call
 * sends a request for the named caller (null meaning no caller), checks the status and returns the
 * parsed JSON body, while perform returns the raw body text. The INTROSPECTIONS counter and
 * AUDIT_POSTS collection are shared across tests, so each test works from its own snapshot or
 * clears the collection first.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.Instant;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import zw.co.cabs.ib.admin_service.repo.TransactionConfigRepository;

/** The service as a whole: start, authentication gate, audit trail and error answers. */
class ServiceApiTest extends ApiTestSupport {

    /**
     * Injected so a test can empty the transaction config table before it creates one.
     */
    @Autowired
    TransactionConfigRepository transactionConfigRepository;

    @Test
    void startsWithItsApiDocsOpenToAll() throws Exception {
        // The docs must list the bank review path, which shows the controllers are registered and
        // that the docs answer without a caller.
        assertThat(call(null, get("/v3/api-docs"), 200).get("paths").has("/api/v1/bank/review")).isTrue();
        assertThat(perform(null, get("/swagger-ui/index.html"), 200)).contains("Swagger UI");
    }

    @Test
    void authenticationGate() throws Exception {
        // A request with no caller and one from an unknown user both get 403, not 401.
        perform(null, get("/api/v1/bank"), 403);
        perform("stranger", get("/api/v1/bank"), 403);

        // Snapshot the counter and compare against it, so introspections made by tests that ran
        // earlier don't matter.
        int introspections = INTROSPECTIONS.get();
        JsonNode created = call("checker", json(post("/api/v1/questions"), "questionText", "Who?", "answer", "Me"), 201);
        assertThat(created.at("/data/createdBy").asText()).isEqualTo("checker");
        // One authenticated call costs exactly one introspection.
        assertThat(INTROSPECTIONS.get()).isEqualTo(introspections + 1);

        // These list endpoints answer without a token, each with a JSON array under "data".
        for (String open : new String[] {"/api/v1/termsAndConditions", "/api/v1/downtime-messages", "/api/v1/questions"}) {
            assertThat(call(null, get(open), 200).get("data").isArray()).isTrue();
        }
        perform(null, get("/api/v1/termsAndConditions/download/" + UUID.randomUUID()), 404);
        // The counter is unchanged after the anonymous calls, including the download that ends in
        // 404, so these paths never introspect a token.
        assertThat(INTROSPECTIONS.get()).isEqualTo(introspections + 1);
    }

    @Test
    void auditedCallPostsItsTrail() throws Exception {
        // Cleared so that only posts made by this test are scanned.
        AUDIT_POSTS.clear();
        call("maker", json(post("/api/v1/bills"), "name", "bill-" + unique()), 201);
        // Polls every 50 ms for up to 10 s because the audit post may arrive after the create call
        // has returned.
        Instant deadline = Instant.now().plus(Duration.ofSeconds(10));
        JsonNode audit = null;
        while (audit == null && Instant.now().isBefore(deadline)) {
            Thread.sleep(50);
            for (String post : AUDIT_POSTS) {
                JsonNode record = objectMapper.readTree(post);
                // Keeps the last record whose entity is "Bill"; any other record leaves the
                // current value unchanged.
                audit = record.path("entity").asText().equals("Bill") ? record : audit;
            }
        }
        assertThat(audit).as("audit post for the bill").isNotNull();
        assertThat(audit.get("username").asText()).isEqualTo("maker");
        assertThat(audit.get("action").asText()).isEqualTo("CREATE");
        assertThat(audit.get("entity").asText()).isEqualTo("Bill");
        assertThat(audit.get("narrative").asText()).isEqualTo("create bill for approval");
        assertThat(audit.get("time").asText()).isNotBlank();
    }

    @Test
    void refusedCallsAnswerWithStatusAndMessage() throws Exception {
        UUID unknown = UUID.randomUUID();
        // A missing id gives 404 with the message "<Entity> with ID <uuid> not found".
        assertThat(call("maker", get("/api/v1/message-templates/" + unknown), 404).get("message").asText())
                .isEqualTo("MessageTemplate with ID " + unknown + " not found");
        assertThat(call("maker", post("/api/v1/bank/review").param("id", unknown.toString()).param("approve", "true"), 404)
                .get("message").asText()).isEqualTo("Bank with ID " + unknown + " not found");
        // With the table empty, the same create request gives 201 the first time and 400 the
        // second, since a config then already exists.
        transactionConfigRepository.deleteAll();
        for (int expectedStatus : new int[] {201, 400}) {
            JsonNode answer = call("maker", json(post("/api/v1/transaction-config"), "zipitTransactionLimitZIG", 1.0,
                    "zipitMonthlyLimitZIG", 2.0, "zipitTransactionLimitUSD", 1.0, "zipitMonthlyLimitUSD", 2.0), expectedStatus);
            assertThat(answer.get("message").asText()).isEqualTo(expectedStatus == 400
                    ? "TransactionConfig already exists" : "Transaction configuration created successfully");
        }
    }
}
