/*
 * Writes query, metric, wait, group and transaction rows straight into the application's database,
 * plus statistic rows into `metricdb`, and then checks what the query endpoints return for them.
 * Job 26 also sends a feed over gRPC on port 6565 and checks that the REST details follow it. One
 * cluster is created for the whole class, and `@AfterAll` deletes its `query` and `query_group`
 * rows before `deleteCluster`.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import ADBCC.UI.UICacheServiceGrpc;
import ADBCC.UI.UIModel;
import com.fasterxml.jackson.databind.JsonNode;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 11, 12, 13 and 26: queries of a cluster as the ADCC server stores them in the application's database,
 * the metadata of the query screens, query groups, and the cache feed of UICacheService.
 */
class QueryJobsTest extends JobTest {

    /**
     * The cluster's id and unique name, shared by every test and by the `query` helper.
     */
    private int cluster;
    private String name;

    @BeforeAll
    void cluster() throws Exception {
        name = unique("query_");
        cluster = createCluster(name, false);
    }

    @AfterAll
    void removeCluster() throws Exception {
        // The `query` and `query_group` rows must be gone before `deleteCluster`, because a
        // cluster that still has queries is kept.
        adcc.update("DELETE FROM query WHERE cluster = ?", cluster);
        adcc.update("DELETE FROM query_group WHERE cluster = ?", cluster);
        deleteCluster(cluster);
    }

    /**
     * The status and the `finish_at` expression are put into the SQL text before JDBC binds the
     * `?` values; `finish_at` is `now()` only for DONE and NULL otherwise. For example,
     * `query("done1a2b3c4d", "DONE", 12)` stores the text "select done1a2b3c4d" with pid 4242 and
     * `ccnt` 7, and returns the new `queryid`.
     */
    private long query(String label, String status, int session) {
        return adcc.queryForObject(("INSERT INTO query (cluster, label, status, pid, session_id, username, database, "
                + "querytext, submitted, run_at, finish_at, ccnt, tm_id) VALUES (?, ?, '%s', 4242, ?, 'adcc', 'adb', "
                + "'select ' || ?, now(), now() - interval '1 minute', %s, 7, 1) RETURNING queryid").formatted(status,
                status.equals("DONE") ? "now()" : "NULL"), Long.class, cluster, label, session, label);
    }

    /**
     * Collects the "id" of each element in reply order, so `containsExactly` also checks the
     * order.
     */
    private static List<Long> ids(JsonNode queries) {
        List<Long> ids = new java.util.ArrayList<>();
        queries.forEach(query -> ids.add(query.get("id").asLong()));
        return ids;
    }

    /**
     * Filters on the label and limits the search to this cluster's `adb` database.
     */
    private Map<String, Object> criteria(String label) {
        return Map.of("label", label, "clusters", List.of(Map.of("id", cluster, "databases", List.of("adb"))));
    }

    @Test
    void job11MonitorHistoryDetailsCommentMetricsAndWaitsFollowTheStoredQueries() throws Exception {
        String running = unique("run");
        String done = unique("done");
        // Each query gets its own session, 11 and 12; the metrics and the wait below use the done
        // query's session 12.
        long runningId = query(running, "RUNNING", 11);
        long doneId = query(done, "DONE", 12);
        adcc.update("INSERT INTO cluster_query_metric (queryid, cpu_usage_percent_avg, mem_avg, last_update) "
                + "VALUES (?, 42.5, 1024, now())", doneId);
        adcc.update("INSERT INTO segment_query_metric (queryid, seg_id, hostname, cpu_usage_percent, mem, last_update) "
                + "VALUES (?, 0, 'sdw1', 12.5, 10, now()), (?, 1, 'sdw2', 30, 20, now())", doneId, doneId);
        // The id is computed as the highest existing id plus 1; the row carries the done query's
        // session 12, `ccnt` 7 and pid 4242.
        adcc.update("INSERT INTO wait_event (id, cluster, session_id, ccnt, seg_id, pid, event_type, event, start_time, "
                + "end_time, status) VALUES ((SELECT coalesce(max(id), 0) + 1 FROM wait_event), ?, 12, 7, 0, 4242, 'Lock', "
                + "'relation', now() - interval '30 second', now() - interval '20 second', 'DONE')", cluster);
        try {
            JsonNode monitor = ok(POST, "/api/queries/monitor", criteria(running));
            assertThat(ids(monitor.get("queries"))).containsExactly(runningId);
            assertThat(monitor.get("counters").get("running").asLong()).isPositive();
            // A finished query is absent from the monitor but is found in the history.
            assertThat(ok(POST, "/api/queries/monitor", criteria(done)).get("queries")).isEmpty();
            assertThat(ids(ok(POST, "/api/queries/history", criteria(done)))).containsExactly(doneId);

            ok(PUT, "/api/queries/" + doneId + "/comment", Map.of("comment", "slow join"));
            JsonNode details = get("/api/queries/" + doneId + "/details");
            assertThat(List.of(details.get("status").asText(), details.get("queryText").asText(),
                    details.get("comment").asText())).containsExactly("DONE", "select " + done, "slow join");
            assertThat(details.get("mayKill").asBoolean()).isFalse();
            // Deleting the comment must remove its row from `query_comment`, which is checked in
            // the table itself.
            ok(DELETE, "/api/queries/" + doneId + "/comment", null);
            assertThat(adcc.queryForObject("SELECT count(*) FROM query_comment WHERE query_id = ?", Integer.class, doneId))
                    .isZero();

            assertThat(get("/api/queries/" + doneId + "/system-metrics").get("cpuAvg").asDouble()).isEqualTo(42.5);
            // Filtering on host `sdw2` keeps only segment 1 of the two inserted rows.
            JsonNode segments = ok(POST, "/api/queries/" + doneId + "/segment-system-metrics", Map.of("hostname", "sdw2"));
            assertThat(segments.findValuesAsText("segmentId")).containsExactly("1");
            JsonNode waits = ok(POST, "/api/queries/" + doneId + "/waits", Map.of());
            assertThat(waits.findValuesAsText("event")).containsExactly("relation");
        } finally {
            // Removes only the metrics and waits; the query rows stay until `@AfterAll`.
            adcc.update("DELETE FROM wait_event WHERE cluster = ?", cluster);
            adcc.update("DELETE FROM segment_query_metric WHERE queryid = ?", doneId);
            adcc.update("DELETE FROM cluster_query_metric WHERE queryid = ?", doneId);
        }
    }

    @Test
    void job12MetadataListsStatusesColumnsAndClusters() throws Exception {
        JsonNode statuses = get("/api/query-metadata/statuses");
        assertThat(statuses.get("active").toString()).contains("RUNNING").doesNotContain("DONE");
        assertThat(statuses.get("finished").toString()).contains("DONE");
        assertThat(get("/api/query-metadata/schema/QUERY_MONITOR").get("label").asText()).isEqualTo("Query monitor");
        JsonNode clusters = get("/api/query-metadata/clusters");
        assertThat(clusters.findValuesAsText("name")).contains(name);
    }

    @Test
    void job13QueryGroupsAreSplitByActivityAndShowDetailsAndStatistic() throws Exception {
        // The next group id is the highest one plus 1, or 1 on an empty table; the second group
        // takes that id plus 1.
        int active = adcc.queryForObject("SELECT coalesce(max(group_id), 0) + 1 FROM query_group", Integer.class);
        // Group 77001 was last submitted now and 77002 a day ago, and this difference splits them
        // into active and inactive.
        adcc.update("INSERT INTO query_group (group_id, sql_id, cluster, database, last_submitted, querytext, type) "
                + "VALUES (?, 77001, ?, 'adb', now(), 'select 1', 'SELECT'), "
                + "(?, 77002, ?, 'adb', now() - interval '1 day', 'select 2', 'SELECT')", active, cluster, active + 1, cluster);
        // Two user rows for the active group, with averages of 2.0 and 4.0; the expected
        // `durationAvg` of 3.0 is their plain mean, not one weighted by the counts 3 and 1.
        db("metricdb").update("INSERT INTO short_query_group_statistic_m (group_id, username, total_count, duration_avg, "
                + "datetime) VALUES (?, 'adcc', 3, 2.0, now()), (?, 'bob', 1, 4.0, now())", active, active);
        try {
            Map<String, Object> criteria = Map.of("clusters", List.of(Map.of("id", cluster, "databases", List.of("adb"))));
            assertThat(ok(POST, "/api/query-groups/active", criteria).findValuesAsText("sqlId")).containsExactly("77001");
            assertThat(ok(POST, "/api/query-groups/inactive", criteria).findValuesAsText("sqlId")).containsExactly("77002");
            assertThat(get("/api/query-groups/short/" + active + "/details").get("queryText").asText()).isEqualTo("select 1");
            JsonNode statistic = get("/api/query-groups/short/" + active + "/statistic");
            assertThat(statistic.toString()).contains("\"bob\"");
            assertThat(statistic.findValue("durationAvg").asDouble()).isEqualTo(3.0);
        } finally {
            // Only the `metricdb` rows are removed here; the group rows go in `@AfterAll`.
            db("metricdb").update("DELETE FROM short_query_group_statistic_m WHERE group_id = ?", active);
        }
    }

    @Test
    void job26CacheFeedFromTheAdccServerChangesTheQueryAndTransactionScreens() throws Exception {
        String label = unique("feed");
        long id = query(label, "RUNNING", 26);
        assertThat(get("/api/queries/" + id + "/details").get("status").asText()).isEqualTo("RUNNING");
        // The new `txn_id` is the highest one plus 1; the row uses session 26, the same session as
        // the running query.
        long txn = adcc.queryForObject("INSERT INTO transaction (txn_id, cluster, status, pid, backend_id, lxid, tm_id, "
                + "session_id, username, database, start_time) SELECT coalesce(max(txn_id), 0) + 1, ?, 'ACTIVE', 4242, 5, 626, "
                + "1, 26, 'adcc', 'adb', now() FROM transaction RETURNING txn_id", Long.class, cluster);
        // Built from the row's `tm_id`, session, `backend_id`, `lxid` and cluster; with cluster
        // 17, for example, it reads "1-26-5-626-17".
        String txnLabel = "1-26-5-626-" + cluster;
        assertThat(get("/api/transactions/" + txn + "/details").get("status").asText()).isEqualTo("ACTIVE");
        // Epoch seconds, while `finishAt` comes back in milliseconds, which is why the check
        // divides it by 1000.
        long finish = Instant.now().getEpochSecond();

        // A plaintext channel to the program's gRPC port.
        ManagedChannel channel = ManagedChannelBuilder.forAddress("127.0.0.1", 6565).usePlaintext().build();
        try {
            UICacheServiceGrpc.UICacheServiceBlockingStub stub = UICacheServiceGrpc.newBlockingStub(channel);
            // The running query must already be in the active feed before the update is sent.
            assertThat(stub.getActive(com.google.protobuf.Empty.getDefaultInstance()).getQueryIdList())
                    .anyMatch(q -> q.getLabel().equals(label));
            // A single update lists the query and the transaction as active, marks the query DONE
            // with its finish time and resource group, adds plan node 1 with child 2, and commits
            // the transaction.
            stub.update(UIModel.RequestUpdate.newBuilder()
                    .setActiveQueries(UIModel.ActiveRecords.newBuilder()
                            .addQueryId(UIModel.ActiveRecords.QueryId.newBuilder().setLabel(label).setCluster(cluster).setPid(4242))
                            .addTransactionLabel(txnLabel))
                    .setUpdates(UIModel.Updates.newBuilder().setQueryUpdates(UIModel.QueryUpdates.newBuilder()
                            .addQueryUpdate(UIModel.QueryUpdates.QueryUpdate.newBuilder().setQueryLabel(label)
                                    .setStatus("DONE").setFinishAt(finish).setResourceGroup("admin_group"))
                            .addNode(UIModel.QueryUpdates.Node.newBuilder().setQueryLabel(label).setId(1).addChildren(2))
                            .addNode(UIModel.QueryUpdates.Node.newBuilder().setQueryLabel(label).setId(2)))
                            .setTransactionUpdates(UIModel.TransactionUpdates.newBuilder().addTransactionUpdate(
                                    UIModel.TransactionUpdates.TransactionUpdate.newBuilder().setLabel(txnLabel)
                                            .setStatus("COMMITTED").setEndTime(finish))))
                    .build());
        } finally {
            // The channel is shut down even when a call fails.
            channel.shutdownNow();
        }
        JsonNode details = get("/api/queries/" + id + "/details");
        assertThat(List.of(details.get("status").asText(), details.get("resourceGroup").asText()))
                .containsExactly("DONE", "admin_group");
        assertThat(details.get("finishAt").asLong() / 1000).isEqualTo(finish);
        // The two plan nodes sent in the feed come back in order.
        assertThat(details.get("plan").findValuesAsText("id")).containsExactly("1", "2");
        assertThat(get("/api/transactions/" + txn + "/details").get("status").asText()).isEqualTo("COMMITTED");
    }
}
