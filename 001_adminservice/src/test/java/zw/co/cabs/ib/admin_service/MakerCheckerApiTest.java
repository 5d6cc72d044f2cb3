/*
 * Subclasses give a base path, the name under which versions link to their record, the checked
 * field and the request builders; the inherited @Test methods then run against every record type.
 * A maker's create, update or delete adds a pending version, listed under /unapproved and linked
 * by the record's id. Review by another user, addressed by record id, applies or drops the latest
 * version, and a record can't be read by id until approved. The database is shared, so values
 * carry a unique suffix.
 */
package zw.co.cabs.ib.admin_service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** The four maker-checker jobs, run for each record by its subclass. */
abstract class MakerCheckerApiTest extends ApiTestSupport {

    /**
     * Path prefix for every request, such as /api/v1/bills.
     */
    final String base;

    /** The name under which a pending version links to its record. */
    final String parent;

    /** The field that create, update and the version edit set to the given value. */
    final String field;

    MakerCheckerApiTest(String base, String parent, String field) {
        this.base = base;
        this.parent = parent;
        this.field = field;
    }

    /**
     * Each builder must set field to the given value, or the read-back checks fail.
     */
    abstract MockHttpServletRequestBuilder create(String value) throws Exception;

    abstract MockHttpServletRequestBuilder update(String id, String value) throws Exception;

    abstract MockHttpServletRequestBuilder editVersion(String versionId, String value) throws Exception;

    MockHttpServletRequestBuilder delete(String id) {
        // Default deletion by id in the path; BankApiTest overrides it.
        return MockMvcRequestBuilders.delete(base + "/" + id);
    }

    MockHttpServletRequestBuilder list() {
        // Default listing shows enabled records only; OperationStatusConfigApiTest drops the
        // filter.
        return get(base).param("enabled", "true");
    }

    String value(int n) {
        // "v", the number, then eight random characters, so two calls with the same n still
        // differ.
        return "v" + n + unique();
    }

    /**
     * Field that the version-edit tests read back; defaults to field.
     */
    String versionField() {
        return field;
    }

    /** A request that creates a record beside the one create makes; null where only one may exist. */
    MockHttpServletRequestBuilder createAnother(String value) throws Exception {
        return create(value);
    }

    /** The field as the record is listed: a rejected change leaves the record unreadable by id. */
    String fieldOf(String id, String field) throws Exception {
        return listedField(list(), id, field);
    }

    String listedField(MockHttpServletRequestBuilder list, String id, String field) throws Exception {
        // Data may be an array or a single object; a single one is wrapped so the loop covers
        // both.
        JsonNode data = call("maker", list, 200).get("data");
        for (JsonNode listed : data.isArray() ? data : objectMapper.createArrayNode().add(data)) {
            if (listed.get("id").asText().equals(id)) {
                // path gives a missing node for an absent field, whose text is "", hence the ""
                // allowed by callers.
                return listed.path(field).asText();
            }
        }
        // fail throws, so this return is never reached.
        return fail(id + " is not listed");
    }

    JsonNode record(String id) throws Exception {
        return call("maker", get(base + "/" + id), 200).get("data");
    }

    String created(String value) throws Exception {
        return call("maker", create(value), 201).at("/data/id").asText();
    }

    JsonNode review(String user, String id, boolean approve, int expectedStatus) throws Exception {
        // Addressed by the record's id, never by a version id.
        return call(user, post(base + "/review").param("id", id).param("approve", String.valueOf(approve)), expectedStatus);
    }

    JsonNode pendingVersion(String id) throws Exception {
        // The first unapproved version whose nested parent object has this id; at() on a missing
        // path gives "", which matches no id.
        for (JsonNode version : call("maker", get(base + "/unapproved"), 200).get("data")) {
            if (version.at("/" + parent + "/id").asText().equals(id)) {
                return version;
            }
        }
        return fail("no pending version of " + id);
    }

    String approvedRecord(String value) throws Exception {
        // The maker creates and the checker approves, since nobody may approve their own change.
        String id = created(value);
        review("checker", id, true, 200);
        return id;
    }

    void assertDeletionApproved(String id) throws Exception {
        call("maker", delete(id), 200);
        review("checker", id, true, 200);
        // The record must then appear in the deleted listing.
        assertThat(listedField(get(base + "/deleted"), id, "enabled")).isIn("false", ""); // "": a record that does not show it
    }

    /**
     * Builds a create request from one value per unique field, in the order of the expected
     * messages.
     */
    interface UniqueValues {
        MockHttpServletRequestBuilder create(String... values) throws Exception;
    }

    /** Each unique value, when another record holds it, is refused with the service's own message for it. */
    void assertTakenValuesRefused(UniqueValues request, String... messages) throws Exception {
        String taken = value(0);
        created(taken);
        for (int i = 0; i < messages.length; i++) {
            String[] values = new String[messages.length];
            for (int j = 0; j < values.length; j++) {
                values[j] = j == i ? taken : value(j + 1);
            }
            assertThat(call("maker", request.create(values), 400).get("message").asText()).isEqualTo(messages[i]);
        }
    }

    @Test
    void submitChangeAddsPendingVersions() throws Exception {
        String id = created(value(1));
        JsonNode version = pendingVersion(id);
        // Status and maker of the version come from the create.
        assertThat(version.get("status").asText()).isEqualTo("PENDING_APPROVAL");
        assertThat(version.get("createdBy").asText()).isEqualTo("maker");
        review("checker", id, true, 200);

        call("maker", update(id, value(2)), 200);
        // An update adds a version not flagged as deleted.
        assertThat(pendingVersion(id).get("deleted").asBoolean()).isFalse();
        // While a version is pending, a further update or a delete is refused.
        call("maker", update(id, value(3)), 400);
        call("maker", delete(id), 400);
        // Rejection clears the pending version, so the delete below is allowed.
        review("checker", id, false, 200);

        call("maker", delete(id), 200);
        // A delete also goes through review, as a version flagged deleted.
        assertThat(pendingVersion(id).get("deleted").asBoolean()).isTrue();
    }

    @Test
    void reviewByAnotherUserAppliesTheLatestVersion() throws Exception {
        String first = value(1);
        String id = created(first);
        assertThat(review("maker", id, true, 400).get("message").asText()).isEqualTo("You cannot approve changes you made.");
        review("checker", id, true, 200);
        // "" allows a record whose listing has no enabled field.
        assertThat(fieldOf(id, "enabled")).isIn("true", ""); // "": a record that does not show it
        assertThat(fieldOf(id, field)).isEqualTo(first);
        // With nothing pending, another approval is refused.
        review("checker", id, true, 400);

        call("maker", update(id, value(2)), 200);
        review("checker", id, false, 200);
        // A rejected update leaves the approved value in place.
        assertThat(fieldOf(id, field)).isEqualTo(first);

        String third = value(3);
        call("maker", update(id, third), 200);
        review("checker", id, true, 200);
        assertThat(fieldOf(id, field)).isEqualTo(third);

        assertDeletionApproved(id);
    }

    @Test
    void editPendingVersionThenApprove() throws Exception {
        String id = created(value(1));
        String edited = value(2);
        // Edits the pending version by its own id, not the record's.
        call("maker", editVersion(pendingVersion(id).get("id").asText(), edited), 200);
        review("checker", id, true, 200);
        assertThat(fieldOf(id, versionField())).isEqualTo(edited);
    }

    @Test
    void theChangesOfSeveralRecordsAreAllListed() throws Exception {
        MockHttpServletRequestBuilder another = createAnother(value(2));
        // Skips rather than fails where only one record may exist.
        assumeTrue(another != null, "only one may exist");
        String id = created(value(1));
        // Both records must have their own pending version listed.
        pendingVersion(call("maker", another, 201).at("/data/id").asText());
        pendingVersion(id);
    }

    @Test
    void onlyAPendingVersionIsEditedAndItsEditorCannotApproveIt() throws Exception {
        String id = created(value(1));
        String versionId = pendingVersion(id).get("id").asText();
        // The checker edits the version and so becomes its editor: the checker can't approve it
        // now, but the maker, who created it, can.
        call("checker", editVersion(versionId, value(2)), 200);
        assertThat(review("checker", id, true, 400).get("message").asText()).isEqualTo("You cannot approve changes you made.");
        review("maker", id, true, 200);
        // Once approved, the version is no longer pending, so editing it fails.
        call("maker", editVersion(versionId, value(3)), 400);
    }

    @Test
    void eachApprovalAppliesTheNewestVersionOverManyRounds() throws Exception {
        String id = approvedRecord(value(0));
        // Forty rounds of update, edit and approve; each approval must apply the edited value, not
        // the update's.
        for (int round = 1; round <= 40; round++) {
            call("maker", update(id, value(round)), 200);
            String edited = value(round + 100);
            call("maker", editVersion(pendingVersion(id).get("id").asText(), edited), 200);
            review("checker", id, true, 200);
            assertThat(fieldOf(id, versionField())).isEqualTo(edited);
        }
        // After many versions the record still reads back by id.
        assertThat(record(id).get("id").asText()).isEqualTo(id);
        assertDeletionApproved(id);
    }

    @Test
    void readIsRefusedUntilApproved() throws Exception {
        String id = created(value(1));
        // Before approval a read by id answers 400 mentioning "not approved".
        assertThat(call("maker", get(base + "/" + id), 400).get("message").asText()).contains("not approved");
        review("checker", id, true, 200);
        assertThat(record(id).get("id").asText()).isEqualTo(id);
        assertThat(call("maker", list(), 200).get("data").findValuesAsText("id")).contains(id);
    }
}
