/*
 * Checks the transaction endpoints against rows written directly into the application database's
 * transaction, query and metric tables of one cluster created before all tests. The transaction
 * helper inserts a row with the next free txn_id and returns it, and criteria builds the body that
 * scopes monitor and history searches to that id on this cluster's adb database. One test stores
 * the pid of a live connection in the row, so reassign, cancel and terminate are observed on that
 * same connection. Query and transaction rows go with the cluster after all tests.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jobs 14 and 15: transactions stored for a cluster whose backend is a real connection to the ADB stand-in,
 * so reassigning, cancelling and terminating act on that connection.
 */
class TransactionJobsTest extends JobTest {

    private int cluster;

    @BeforeAll
    void cluster() throws Exception {
        cluster = createCluster(unique("txn_"), false);
    }

    @AfterAll
    void removeCluster() throws Exception {
        adcc.update("DELETE FROM query WHERE cluster = ?", cluster);
        adcc.update("DELETE FROM transaction WHERE cluster = ?", cluster);
        deleteCluster(cluster);
    }

    /**
     * The id is max+1 computed in the same INSERT and returned by RETURNING; status is spliced in
     * by formatted, and end_time is now() only for COMMITTED, NULL otherwise. tm_id 1, session_id
     * 14 and backend_id 3 are fixed, so rows differ by pid and lxid.
     */
    private long transaction(String status, int pid, int lxid) {
        return adcc.queryForObject(("INSERT INTO transaction (txn_id, cluster, status, pid, backend_id, lxid, tm_id, "
                + "session_id, username, database, start_time, end_time, resource_group) SELECT coalesce(max(txn_id), 0) + 1, "
                + "?, '%s', ?, 3, ?, 1, 14, 'adcc', 'adb', now(), %s, 'admin_group' FROM transaction RETURNING txn_id")
                .formatted(status, status.equals("COMMITTED") ? "now()" : "NULL"), Long.class, cluster, pid, lxid);
    }

    private Map<String, Object> criteria(long id) {
        // Search body naming the transaction id and this cluster with its adb database.
        return Map.of("transactionId", id, "clusters", List.of(Map.of("id", cluster, "databases", List.of("adb"))));
    }

    @Test
    void job14MonitorHistoryDetailsLookupAndMetricsFollowTheStoredTransactions() throws Exception {
        // Both rows share pid 4242 but have different lxids, so each has its own label and lookup
        // key.
        long active = transaction("ACTIVE", 4242, 501);
        long committed = transaction("COMMITTED", 4242, 502);
        adcc.update("INSERT INTO cluster_txn_metric (txn_id, cpu_usage_percent_sum, last_update) VALUES (?, 17.5, now())",
                committed);
        adcc.update("INSERT INTO segment_txn_metric (txn_id, seg_id, hostname, cpu_usage_percent, last_update) "
                + "VALUES (?, 0, 'sdw1', 5, now()), (?, 1, 'sdw2', 6, now())", committed, committed);
        try {
            // The monitor lists the active transaction and not the committed one, while history
            // lists only the committed one.
            JsonNode monitor = ok(POST, "/api/transactions/monitor", criteria(active));
            assertThat(monitor.toString()).contains("\"transactionId\":" + active);
            assertThat(ok(POST, "/api/transactions/monitor", criteria(committed)).toString())
                    .doesNotContain("\"transactionId\":" + committed);
            assertThat(ok(POST, "/api/transactions/history", criteria(committed)).findValuesAsText("transactionId"))
                    .containsExactly(String.valueOf(committed));

            JsonNode details = get("/api/transactions/" + committed + "/details");
            assertThat(List.of(details.get("status").asText(), details.get("label").asText()))
                    .containsExactly("COMMITTED", "1-14-3-502-" + cluster);
            // Looking up by backend 3, lxid 502 and tm 1 on this cluster finds the committed row
            // only.
            assertThat(get("/api/transactions/transaction-id?backendId=3&lxId=502&tmId=1&clusterId=" + cluster)
                    .get("id").asLong()).isEqualTo(committed);
            // Cluster-wide CPU comes from the cluster_txn_metric row, 17.5.
            assertThat(get("/api/transactions/" + committed + "/system-metrics").get("cpuUsagePercent").asDouble()).isEqualTo(17.5);
            // The segment filter keeps the sdw2 row of segment 1 and drops segment 0.
            assertThat(ok(POST, "/api/transactions/" + committed + "/segment-system-metrics", Map.of("segmentId", 1))
                    .findValuesAsText("segmentId")).containsExactly("1");
            // A committed transaction cannot be cancelled and answers 400.
            assertThat(send(POST, "/api/transactions/" + committed + "/cancel", null).getStatus()).isEqualTo(400);
        } finally {
            // Metric rows are removed here since the @AfterAll cleanup only covers queries and
            // transactions.
            adcc.update("DELETE FROM segment_txn_metric WHERE txn_id = ?", committed);
            adcc.update("DELETE FROM cluster_txn_metric WHERE txn_id = ?", committed);
        }
    }

    @Test
    void job14ReassignCancelAndTerminateActOnTheTransactionsBackend() throws Exception {
        JdbcTemplate backend = db("adb");
        // The assertions after terminate rely on backend querying through the connection whose pid
        // is read here.
        int pid = backend.queryForObject("SELECT pg_backend_pid()", Integer.class);
        long id = transaction("ACTIVE", pid, 503);

        assertThat(ok(PUT, "/api/transactions/" + id + "/reassign-resource-group", Map.of("resourceGroup", "system_group"))
                .asBoolean()).isTrue();
        // Reassignment is checked on the database side, in the rsgname that get_stat_activity()
        // reports for that pid.
        assertThat(db("adb").queryForObject("SELECT rsgname FROM get_stat_activity() WHERE pid = ?", String.class, pid))
                .isEqualTo("system_group");
        assertThat(ok(POST, "/api/transactions/" + id + "/cancel", null).asBoolean()).isTrue();
        // Cancel leaves the connection usable, so a new query still returns 1.
        assertThat(backend.queryForObject("SELECT 1", Integer.class)).isEqualTo(1);
        assertThat(ok(POST, "/api/transactions/" + id + "/terminate", null).asBoolean()).isTrue();
        // Terminate ends the backend, so the next query on it throws.
        assertThatThrownBy(() -> backend.queryForObject("SELECT 1", Integer.class)).isNotNull();
    }

    @Test
    void job15CommandsOfATransactionAreItsQueries() throws Exception {
        // Two DONE queries share tm 1, backend 3 and session 14 but carry lxid 515 and 516.
        adcc.update("INSERT INTO query (cluster, label, status, pid, session_id, username, database, querytext, "
                + "submitted, backend_id, lxid, tm_id, ccnt) VALUES (?, ?, 'DONE', 1, 14, 'adcc', 'adb', 'select 15', now(), "
                + "3, 515, 1, 2), (?, ?, 'DONE', 1, 14, 'adcc', 'adb', 'select 16', now(), 3, 516, 1, 3)",
                cluster, unique("c"), cluster, unique("c"));
        // Asking for lxid 515 selects only the first query's text.
        JsonNode commands = get("/api/transaction-commands?clusterId=" + cluster + "&tmId=1&backendId=3&lxid=515");
        assertThat(commands.findValuesAsText("queryText")).containsExactly("select 15");
    }
}
