/*
 * Integration tests that seed statistic and audit rows by SQL or REST and read them back through
 * the audit and statistics endpoints, checking sums, filters, detail views, 404 for missing ids
 * and 400 for bad criteria. One cluster is created before all tests; after all tests its
 * relation_statistic rows are deleted first, then the cluster.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 8, 19, 20 and 28: relation access statistics, the audit of operations (recorded by a system user and
 * by the audit aspects), the audit of authorisations; also the 404 of an unknown id and the 400 of an
 * invalid criterion.
 */
class AuditJobsTest extends JobTest {

    private int cluster;
    private String name;

    @BeforeAll
    void cluster() throws Exception {
        name = unique("audit_");
        cluster = createCluster(name, false);
    }

    @AfterAll
    void removeCluster() throws Exception {
        adcc.update("DELETE FROM relation_statistic WHERE cluster = ?", cluster);
        deleteCluster(cluster);
    }

    @Test
    void job8RelationAccessIsSummedPerRelationPerUserAndPerCluster() throws Exception {
        // Three rows: alice reads orders 3 times today, bob reads orders 4 times two days ago, and
        // alice reads items once today.
        adcc.update("INSERT INTO relation_statistic (username, cluster, database, schema, relation, date, "
                + "total_count_per_day, last_access_at) VALUES ('alice', ?, 'adb', 'public', 'orders', current_date, 3, now()), "
                + "('bob', ?, 'adb', 'public', 'orders', current_date - 2, 4, now() - interval '2 day'), "
                + "('alice', ?, 'adb', 'public', 'items', current_date, 1, now())", cluster, cluster, cluster);
        String path = "/api/clusters/" + cluster;

        // Over the week, orders sums both users' reads: 3 + 4 = 7.
        JsonNode relations = get(path + "/audit-relations?timesAccessed=week&relation=orders");
        assertThat(relations.findValuesAsText("relation")).containsExactly("orders");
        assertThat(relations.get(0).get("timeAccessed").asLong()).isEqualTo(7);
        // Today holds only alice's 3 reads, and the week holds 3 + 4 = 7.
        JsonNode detailed = get(path + "/databases/adb/schemas/public/relations/orders/audit");
        assertThat(List.of(detailed.get("timeAccessedTotal").get("toDay").asLong(),
                detailed.get("timeAccessedTotal").get("thisWeek").asLong())).containsExactly(3L, 7L);
        // The per-user view of orders lists both readers.
        JsonNode secured = get(path + "/audit-relations-secured?timesAccessed=week&database=adb&schema=public&relation=orders");
        assertThat(secured.findValuesAsText("username")).containsExactlyInAnyOrder("alice", "bob");
        // alice's own view lists both relations she read on this cluster.
        JsonNode user = get("/api/audit/users/alice/audit-relation-secured?timesAccessed=week&cluster=" + cluster);
        assertThat(user.findValuesAsText("relation")).containsExactlyInAnyOrder("orders", "items");
        // unknown id: no statistic for the relation
        assertThat(send(GET, path + "/databases/adb/schemas/public/relations/none/audit", null).getStatus()).isEqualTo(404);
    }

    @Test
    void job19OperationRecordedByASystemUserIsListedWithItsDiffs() throws Exception {
        String object = unique("object_");
        // Posted as the system user with the cluster name header; the recorded user is the
        // operator named in the body.
        MockHttpServletResponse created = mvc.perform(MockMvcRequestBuilders.post("/api/audit/operations")
                .header("Authorization", basic("adcc_system", SYSTEM_PASSWORD)).header("ADCC_CLUSTER_NAME", name)
                .contentType("application/json").content(JSON.writeValueAsString(Map.of("applicationType", "ADCC",
                        "userName", "operator", "hostname", "host1", "operationType", "UPDATE", "objectName", object,
                        "entity", "CLUSTER", "diffs", List.of(Map.of("name", "url", "oldValue", "a", "newValue", "b"))))))
                .andReturn().getResponse();
        assertThat(created.getStatus()).isEqualTo(201);

        JsonNode listed = get("/api/audit/operations?objectName=" + object);
        assertThat(listed.findValuesAsText("username")).containsExactly("operator");
        // The detail of the operation returns its diffs; the first one is the url change to "b".
        JsonNode diffs = get("/api/audit/operations/" + listed.get(0).get("id").asLong());
        assertThat(List.of(diffs.get(0).get("name").asText(), diffs.get(0).get("newValue").asText())).containsExactly("url", "b");
        // invalid criteria
        assertThat(send(GET, "/api/audit/operations?objectType=NO_SUCH_TYPE", null).getStatus()).isEqualTo(400);
    }

    @Test
    void job20FailedLoginIsAuditedAndAdbDetailsAndMetaInfoAreRead() throws Exception {
        String ghost = unique("ghost_");
        // An unknown user with a wrong password gets 401 and leaves one FAILED authorisation
        // record.
        assertThat(send(ghost, "wrong-password", GET, "/api/clusters", null).getStatus()).isEqualTo(401);
        JsonNode auths = get("/api/audit/authorizations?username=" + ghost);
        assertThat(auths.findValuesAsText("result")).containsExactly("FAILED");

        // An authorisation row and its adb detail row are inserted by SQL, and the finally block
        // deletes the child row before the parent.
        int id = adcc.queryForObject("INSERT INTO audit_auth (time, username, session, host, auth_type, type, result, "
                + "message) VALUES (now(), ?, '-', 'h', 'ADB', 'AUTH', 'FAILED', 'denied') RETURNING id", Integer.class, ghost);
        adcc.update("INSERT INTO audit_auth_adb (auth_id, pid, database, port, segment, cluster) VALUES (?, 'p77', 'adb', "
                + "5432, 'seg-1', ?)", id, cluster);
        try {
            assertThat(get("/api/audit/authorizations/adb/" + id).get("pid").asText()).isEqualTo("p77");
            // An id 1000 above the inserted one is expected to be absent, so the detail lookup
            // gives 404.
            assertThat(send(GET, "/api/audit/authorizations/adb/" + (id + 1000), null).getStatus()).isEqualTo(404);
        } finally {
            adcc.update("DELETE FROM audit_auth_adb WHERE auth_id = ?", id);
            adcc.update("DELETE FROM audit_auth WHERE id = ?", id);
        }
        // The meta-info lists include the object and operation types named here.
        assertThat(get("/api/audit/meta-info/object-types").toString()).contains("CLUSTER", "USER");
        assertThat(get("/api/audit/meta-info/operation-types").toString()).contains("CREATE", "TERMINATE");
    }

    @Test
    void job28AspectsRecordTheOperationsOfTheJobs() throws Exception {
        String user = unique("audited_");
        // Creating and then deleting a user as the admin leaves, in time order, a CREATE and a
        // DELETE record, both by ADMIN. The role is removed by SQL once the user is gone.
        int role = createRole();
        ok(POST, "/api/admin/users", Map.of("username", user, "password", "audited-secret", "roleId", role));
        ok(DELETE, "/api/admin/users/" + user, null);
        adcc.update("DELETE FROM role WHERE roleid = ?", role);
        JsonNode operations = get("/api/audit/operations?objectName=" + user + "&sortColumn=operationTime&sortDirection=ASC");
        assertThat(operations.findValuesAsText("operationType")).containsExactly("CREATE", "DELETE");
        assertThat(operations.findValuesAsText("username")).containsOnly(ADMIN);
    }
}
