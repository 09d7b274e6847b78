/*
 * Registers one cluster per test class in `@BeforeAll` through the inherited `createCluster`, and
 * removes it in `@AfterAll`. The tests drive the cluster endpoints through MockMvc as the
 * administrator and check both the JSON replies and the application's own tables, read through the
 * `adcc` `JdbcTemplate`. Every test shares `name`, `id` and `path`, which are fixed once before
 * any test runs. Tests that change shared settings put them back: the default cluster, the
 * connection and the GUC value.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 5, 6, 7, 9 and 10 on a cluster registered on the ADB stand-in (database adb, catalog of stubs/adb.sql).
 */
class ClusterJobsTest extends JobTest {

    /**
     * Reads the version through the service instead of over HTTP, so the result follows whatever
     * connection is currently stored for the cluster.
     */
    @Autowired
    private ClusterService clusterService;
    private String name;
    private int id;
    private String path;

    @BeforeAll
    void cluster() throws Exception {
        name = unique("cluster_");
        // Passing false makes `createCluster` use the `adcc` role and the lower-case `localhost`
        // URL, so the cluster reports version 7.
        id = createCluster(name, false);
        path = "/api/clusters/" + id;
    }

    @AfterAll
    void removeCluster() throws Exception {
        // `deleteCluster` clears the cluster's query and transaction rows first, since a cluster
        // that still has queries is not removed.
        deleteCluster(id);
    }

    @Test
    void job5ClusterIsListedArchivedActivatedMadeDefaultAndReconnectedByName() throws Exception {
        // The listing is filtered by the unique name, so exactly one id is expected;
        // `findValuesAsText` collects every "id" field at any depth of the reply.
        JsonNode listed = get("/api/clusters?clusterName=" + name);
        assertThat(listed.findValuesAsText("id")).containsExactly(String.valueOf(id));
        assertThat(listed.get(0).get("version").asInt()).isEqualTo(7);
        assertThat(get(path).get("connection").get("url").asText()).isEqualTo("jdbc:postgresql://localhost:5432/adb");

        // Archiving and then activating must flip the `archived` flag both ways, and the flag is
        // read back after each call.
        ok(POST, path + "/archive", null);
        assertThat(get(path).get("archived").asBoolean()).isTrue();
        ok(POST, path + "/activate", null);
        assertThat(get(path).get("archived").asBoolean()).isFalse();

        // Remembers which cluster is the default beforehand, or null when there is none, so the
        // setting can be handed back afterwards.
        Integer previous = adcc.query("SELECT id FROM cluster WHERE is_default", (rs, i) -> rs.getInt(1))
                .stream().findFirst().orElse(null);
        ok(PUT, path + "/default", null);
        assertThat(get(path).get("default").asBoolean()).isTrue();
        // When no cluster was the default before, this one stays the default.
        if (previous != null) {
            ok(PUT, "/api/clusters/" + previous + "/default", null);
        }

        // Uses the system user registered for this cluster name, with its name in the
        // `ADCC_CLUSTER_NAME` header, rather than the administrator; a success is 204 with no
        // body.
        MockHttpServletResponse renamed = mvc.perform(MockMvcRequestBuilders.put("/api/clusters/update-connection-by-name/" + name)
                .header("Authorization", basic("adcc_system", SYSTEM_PASSWORD)).header("ADCC_CLUSTER_NAME", name)
                .contentType("application/json").content(JSON.writeValueAsString(Map.of(
                        "url", "jdbc:postgresql://127.0.0.1:5432/adb", "username", "adcc", "password", "adcc"))))
                .andReturn().getResponse();
        assertThat(renamed.getStatus()).isEqualTo(204);
        assertThat(get(path).get("connection").get("url").asText()).isEqualTo("jdbc:postgresql://127.0.0.1:5432/adb");
        // the cluster's reads go through its new connection: the stand-in role adb6 sees ADB 6
        for (String user : List.of("adb6", "adcc")) {
            // `adcc` comes last, so the loop leaves the cluster on its first role and URL, which
            // the final assertion checks; an empty password with `passwordChanged` false keeps the
            // stored one.
            ok(PUT, path, Map.of("connection", Map.of("url", "jdbc:postgresql://localhost:5432/adb", "username", user,
                    "password", "", "passwordChanged", false), "archived", false));
            assertThat(clusterService.getVersion(id)).contains(user.equals("adb6") ? "Greenplum Database 6" : "Greenplum Database 7");
        }
        assertThat(get(path).get("connection").get("url").asText()).isEqualTo("jdbc:postgresql://localhost:5432/adb");
    }

    @Test
    void job5ClusterIsCreatedFromTheClustersPage() throws Exception {
        String created = unique("created_");
        ok(POST, "/api/clusters", Map.of("name", created, "databases", List.of("adb"), "connection",
                Map.of("url", "jdbc:postgresql://localhost:5432/adb", "username", "adcc", "password", "adcc")));
        // The id is read from the table because the test does not take it from the creation reply.
        int createdId = adcc.queryForObject("SELECT id FROM cluster WHERE cluster_name = ?", Integer.class, created);
        // The `finally` removes the new cluster even when the version check fails, so it does not
        // stay behind for other tests.
        try {
            assertThat(get("/api/clusters/" + createdId).get("version").asInt()).isEqualTo(7);
        } finally {
            deleteCluster(createdId);
        }
    }

    @Test
    void job6DatabasesConnectionHostsAndResourceGroupsComeFromTheCluster() throws Exception {
        assertThat(get(path + "/databases").get("databases").toString()).contains("\"adb\"", "\"metricdb\"");
        // `fetch-databases` lists the databases seen through the submitted connection, and that
        // list is expected to include `adcc`.
        assertThat(ok(POST, path + "/fetch-databases", Map.of("url", "jdbc:postgresql://localhost:5432/adb",
                "username", "adcc", "password", "adcc", "passwordChanged", true)).toString()).contains("\"adcc\"");
        // The stored list is replaced by the two names and read back in any order.
        ok(PUT, path + "/databases", Map.of("databases", List.of("adb", "metricdb")));
        assertThat(JSON.convertValue(get(path).get("databases"), List.class)).containsExactlyInAnyOrder("adb", "metricdb");

        // the connection checked is the one submitted: the stand-in role adb6 sees ADB 6, a closed port none
        assertThat(send(POST, path + "/check-connection", Map.of("url", "jdbc:postgresql://localhost:5432/adb",
                "username", "adb6", "password", "", "passwordChanged", false)).getContentAsString()).contains("Greenplum Database 6");
        // A connection that cannot be opened is answered with status 400, not with a 2xx reply
        // that carries an error.
        assertThat(send(POST, path + "/check-connection", Map.of("url", "jdbc:postgresql://localhost:1/adb",
                "username", "adcc", "password", "adcc", "passwordChanged", true)).getStatus()).isEqualTo(400);
        assertThat(get(path + "/hosts").toString()).contains("mdw", "sdw1", "sdw2");
        // Compares the whole JSON text, so the order and the number of groups both have to match.
        assertThat(get(path + "/resource-group-names").toString())
                .isEqualTo("[\"admin_group\",\"default_group\",\"system_group\"]");
    }

    @Test
    void job7GucsOfTheExtensionAreReadAndSet() throws Exception {
        JsonNode gucs = get(path + "/gucs");
        assertThat(gucs.findValuesAsText("name")).contains("adcc.pool_waits", "adcc.explain_log_min_duration");
        String before = value(gucs, "adcc.explain_log_min_duration");
        // The new value is the old one plus 5, for example 100 becomes "105"; `parseInt` throws
        // when the value is not a number.
        String after = String.valueOf(Integer.parseInt(before) + 5);
        try {
            // the cluster's agent is found through Eureka once the program's registry fetch has seen it
            await().atMost(Duration.ofSeconds(90)).pollInterval(Duration.ofSeconds(3)).ignoreExceptions().until(() ->
                    send(POST, path + "/gucs", Map.of("adcc.explain_log_min_duration", after)).getStatus() == 204);
            // the agent's reload ends the idle sessions of the cluster's database: reads retry past the pool's dead ones
            await().atMost(Duration.ofSeconds(10)).ignoreExceptions().untilAsserted(() ->
                    assertThat(value(get(path + "/gucs"), "adcc.explain_log_min_duration")).isEqualTo(after));
        } finally {
            // Restores the old value even when the change was never confirmed; `ok` fails the test
            // if this request does not succeed.
            ok(POST, path + "/gucs", Map.of("adcc.explain_log_min_duration", before));
            await().atMost(Duration.ofSeconds(10)).ignoreExceptions().untilAsserted(() ->
                    assertThat(value(get(path + "/gucs"), "adcc.explain_log_min_duration")).isEqualTo(before));
        }
    }

    /**
     * Returns the value of the first GUC whose name matches, scanning the array in order, or null
     * when none does, which then fails the equality checks.
     */
    private static String value(JsonNode gucs, String name) {
        for (JsonNode guc : gucs) {
            if (guc.get("name").asText().equals(name)) {
                return guc.get("value").asText();
            }
        }
        return null;
    }

    @Test
    void job9SessionsOfTheClusterAreListedCountedAndTerminated() throws Exception {
        // A single connection that is never closed, so every query through `victim` runs on the
        // same backend, the one whose pid is recorded below.
        JdbcTemplate victim = db("adb");
        int pid = victim.queryForObject("SELECT pg_backend_pid()", Integer.class);
        // Session 901 is active and carries the victim's pid, while 902 is idle with pid 0, so the
        // counters below expect one of each.
        adcc.update("INSERT INTO cluster_session (cluster_id, session_id, username, database, state, pids, session_start)"
                + " VALUES (?, 901, 'adcc', 'adb', 'ACTIVE', ARRAY[?], now()), (?, 902, 'bob', 'adb', 'IDLE', ARRAY[0], now())",
                id, pid, id);
        // A query row for session 901 gives `last-query` something to return, with a unique label.
        adcc.update("INSERT INTO query (cluster, session_id, label, status, pid, username, database) "
                + "VALUES (?, 901, ?, 'DONE', ?, 'adcc', 'adb')", id, unique("q"), pid);
        try {
            assertThat(get(path + "/sessions?limit=10").findValuesAsText("sessionId")).containsExactlyInAnyOrder("901", "902");
            JsonNode counters = get(path + "/sessions/counters");
            assertThat(List.of(counters.get("active").asInt(), counters.get("idle").asInt())).containsExactly(1, 1);
            // The expected last query is the highest `queryid` stored for this cluster.
            long lastQuery = adcc.queryForObject("SELECT max(queryid) FROM query WHERE cluster = ?", Long.class, id);
            assertThat(get(path + "/sessions/901/last-query").asLong()).isEqualTo(lastQuery);

            // a role that may only view sessions terminates none
            String viewer = createUser("view_sessions");
            try {
                assertThat(send(viewer, USER_PASSWORD, DELETE, path + "/sessions/901", null).getStatus()).isEqualTo(403);
                // The victim's connection still answers after the 403, showing that nothing was
                // terminated.
                assertThat(victim.queryForObject("SELECT 1", Integer.class)).isEqualTo(1);
            } finally {
                deleteUser(viewer);
            }

            // Terminating 901 as the administrator drops it from the listing and kills the
            // victim's backend, so its next query throws.
            ok(DELETE, path + "/sessions/901", null);
            assertThat(get(path + "/sessions?limit=10").findValuesAsText("sessionId")).containsExactly("902");
            assertThatThrownBy(() -> victim.queryForObject("SELECT 1", Integer.class)).isNotNull();
        } finally {
            // Removes the query rows before the session rows, even when an assertion failed.
            adcc.update("DELETE FROM query WHERE cluster = ?", id);
            adcc.update("DELETE FROM cluster_session WHERE cluster_id = ?", id);
        }
    }

    @Test
    void job10ExportPolicyIsSetReadDisabledAndExportDatabasesStored() throws Exception {
        // Carries a seven-field policy; `batchSize`, `interval` and `delay` are given as numbers.
        Map<String, Object> policy = Map.of("cronExpression", "0 0/5 * * * ?", "batchSize", 500,
                "databaseConnectionUIDto", Map.of("url", "jdbc:postgresql://127.0.0.1:5432/metricdb",
                        "username", "adcc", "password", "adcc"),
                "interval", 30, "delay", 3, "isExportResourceGroups", true, "isExportSessions", false);
        ok(PUT, "/api/metrics-export", policy);
        JsonNode read = get("/api/metrics-export");
        assertThat(read.get("enabled").asBoolean()).isTrue();
        // The fields are read as text, so the number 500 is compared as "500".
        assertThat(List.of(read.get("cronExpression").asText(), read.get("batchSize").asText(), read.get("delay").asText()))
                .containsExactly("0 0/5 * * * ?", "500", "3");
        // The migration call only has to answer with a 2xx status.
        ok(PUT, "/api/metrics-export/migration", null);

        ok(PUT, "/api/metrics-export/disable", null);
        assertThat(get("/api/metrics-export").get("enabled").asBoolean()).isFalse();

        // The body is a bare JSON list of database names, and it is stored as the cluster's
        // `exportDatabases`.
        ok(POST, "/api/metrics-export/clusters/" + id + "/export-databases", List.of("adb"));
        assertThat(get(path).get("exportDatabases").toString()).isEqualTo("[\"adb\"]");
        // `Integer.MAX_VALUE` is used as a cluster id that is expected to match no row, so the
        // reply is 404.
        assertThat(send(POST, "/api/metrics-export/clusters/" + Integer.MAX_VALUE + "/export-databases", List.of("adb"))
                .getStatus()).isEqualTo(404);
    }
}
