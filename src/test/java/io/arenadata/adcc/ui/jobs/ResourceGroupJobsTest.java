/*
 * Drives the resource-group endpoints of one version-7 and one version-6 cluster end to end. Setup
 * creates both clusters and writes one status row per cluster into the metric database, stamped at
 * the current whole minute, and the tests read those rows back through the HTTP API. Group 6437 is
 * the id of both rows and of the per-group catalog lookups. The queueing and configs helpers serve
 * both versions through the base path they are given, and each puts back the catalog or config
 * state it changes in a finally block.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Jobs 16, 17 and 18: resource groups of an ADB 7 and an ADB 6 cluster, their status as the metric store keeps it
 * (rows written here), their configuration, identity and queued commands as the cluster's catalog gives them
 * (stubs/adb.sql).
 */
class ResourceGroupJobsTest extends JobTest {

    /**
     * Group id written into both status rows and used in each per-group URL; configs expects the
     * catalog to answer for it as default_group, and job16 expects the identity list to show it as
     * an rgOid.
     */
    private static final int GROUP = 6437;
    private final JdbcTemplate metricdb = db("metricdb");
    private int v7;
    private int v6;
    /**
     * Epoch seconds of the current minute, so the inserted rows and the ±60 s range of job16
     * agree; a clock at 12:34:56 gives the epoch of 12:34:00.
     */
    private long at;

    @BeforeAll
    void clusters() throws Exception {
        v7 = createCluster(unique("rg7_"), false);
        v6 = createCluster(unique("rg6_"), true);
        // Taken from the database clock, not the JVM's, so the range is centred on the same
        // instant that to_timestamp stores below.
        at = metricdb.queryForObject("SELECT extract(epoch FROM date_trunc('minute', now()))::bigint", Long.class);
        // Version-7 row: the tests expect num_running 2, num_executed 9, cpu_usage 12.5,
        // memory_usage 100, vmem_usage 50, tablespace pg_default and rbps 20 to come back through
        // the API.
        metricdb.update("INSERT INTO resgroup_status_input_v7 (cluster_id, group_id, hostname, segment_id, datetime, "
                + "group_name, num_running, num_queueing, num_queued, num_executed, total_queue_duration, cpu_usage, "
                + "memory_usage, vmem_usage, tablespace, wbps, rbps, wiops, riops) VALUES "
                + "(?, ?, 'sdw1', 0, to_timestamp(?) AT TIME ZONE 'UTC', 'default_group', 2, 1, 5, 9, 30, 12.5, 100, 50, "
                + "'pg_default', 10, 20, 3, 4)", v7, GROUP, at);
        // Version-6 row on host sdw2, segment 1, with cpu 7.5; job17 reads these back through
        // hosts-usage and segments-usage.
        metricdb.update("INSERT INTO resgroup_status_input (cluster_id, group_id, hostname, segment_id, datetime, "
                + "group_name, num_running, num_queueing, num_queued, num_executed, total_queue_duration, cpu, memory_used, "
                + "memory_available, memory_quota_used, memory_quota_available, memory_shared_used, memory_shared_available) "
                + "VALUES (?, ?, 'sdw2', 1, to_timestamp(?) AT TIME ZONE 'UTC', 'default_group', 3, 0, 0, 4, 0, 7.5, 64, 128, "
                + "1, 2, 3, 4)", v6, GROUP, at);
    }

    /**
     * Rows that name the clusters are deleted before the clusters themselves; the query delete
     * removes the row job16 inserts.
     */
    @AfterAll
    void removeClusters() throws Exception {
        metricdb.update("DELETE FROM resgroup_status_input_v7 WHERE cluster_id = ?", v7);
        metricdb.update("DELETE FROM resgroup_status_input WHERE cluster_id = ?", v6);
        adcc.update("DELETE FROM query WHERE cluster IN (?, ?)", v7, v6);
        deleteCluster(v7);
        deleteCluster(v6);
    }

    @Test
    void job16GroupsMetricsCountersDetailsCommandsAndIdentity() throws Exception {
        String path = "/api/clusters/" + v7;
        JsonNode groups = get(path + "/resource-groups");
        // containsExactly works because this cluster has one status row, so the group list carries
        // exactly one runningQueries value.
        assertThat(groups.findValuesAsText("runningQueries")).containsExactly("2");
        assertThat(get(path + "/resource-groups/" + GROUP).get("executedQueries").asLong()).isEqualTo(9);

        // The window runs from one minute before to one minute after at, e.g. at = 600 gives
        // from=540 and to=660, so the single row at 600 falls inside.
        String range = "?dateRange.from=" + (at - 60) + "&dateRange.to=" + (at + 60) + "&groupIds=" + GROUP;
        assertThat(get(path + "/resource-groups-counters" + range).toString()).contains("9");
        // The row stores 12.5 and the assertion expects the series to carry 0.125.
        assertThat(get(path + "/resource-groups-metrics/CPU_USAGE" + range).toString()).contains("0.125");

        // A unique label keeps the command assertions from matching rows left by other tests.
        String label = unique("rg");
        adcc.update("INSERT INTO query (cluster, label, status, pid, username, database, querytext, submitted, "
                + "resource_group) VALUES (?, ?, 'RUNNING', 1, 'adcc', 'adb', 'select 16', now(), 'default_group')", v7, label);
        assertThat(get(path + "/resource-group-commands/default_group").findValuesAsText("label")).contains(label);
        // The same RUNNING query must not show under another group, so commands are listed per
        // resource group name.
        assertThat(get(path + "/resource-group-commands/admin_group").findValuesAsText("label")).doesNotContain(label);

        JsonNode identity = get(path + "/resource-groups-identity");
        // These names and the oid come from the cluster's catalog, not from the metric rows.
        assertThat(identity.findValuesAsText("rgName")).contains("admin_group", "default_group", "system_group");
        assertThat(identity.toString()).contains("\"rgOid\":" + GROUP);
    }

    @Test
    void job17Adb6UsageQueueingAndConfigs() throws Exception {
        String path = "/api/clusters/" + v6;
        // Per-host usage for version 6 comes from the resgroup_status_input row, so only sdw2 with
        // cpu 7.5 is expected.
        JsonNode hosts = get(path + "/resource-groups/" + GROUP + "/hosts-usage");
        assertThat(hosts.findValuesAsText("hostName")).containsExactly("sdw2");
        assertThat(hosts.get(0).get("cpu").asDouble()).isEqualTo(7.5);
        assertThat(get(path + "/resource-groups/" + GROUP + "/segments-usage").findValuesAsText("segmentId"))
                .containsExactly("1");
        queueing(path);
        // Version 6 configs carry cpuRateLimit where version 7 has cpuWeight; concurrency is
        // common to both.
        configs(path, Map.of("concurrency", 21, "cpuRateLimit", 35), "cpuRateLimit");
        // the ADB 7 endpoints refuse an ADB 6 cluster
        assertThat(send(GET, "/api/clusters/v7/" + v6 + "/resource-groups-configs/" + GROUP, null).getStatus()).isEqualTo(400);
    }

    @Test
    void job18Adb7UsageIoQueueingAndConfigs() throws Exception {
        // Version-7-only endpoints sit under the /api/clusters/v7/ prefix.
        String path = "/api/clusters/v7/" + v7;
        JsonNode hosts = get(path + "/resource-groups/" + GROUP + "/hosts-usage");
        assertThat(hosts.findValuesAsText("memoryUsage")).containsExactly("100");
        assertThat(get(path + "/resource-groups/" + GROUP + "/segments-usage").findValuesAsText("vmemUsage"))
                .containsExactly("50");
        JsonNode io = get(path + "/resource-groups/" + GROUP + "/io-usage");
        // Tablespace and read bytes per second of the single row, compared as text.
        assertThat(List.of(io.get(0).get("tablespace").asText(), io.get(0).get("rbps").asText())).containsExactly("pg_default", "20");
        queueing(path);
        configs(path, Map.of("concurrency", 21, "cpuWeight", 150), "cpuWeight");
    }

    /** With the default group admitting one, of two sessions of a role in it the later one is queued. */
    private void queueing(String path) throws Exception {
        JdbcTemplate adb = db("adb");
        List<Integer> pids = new ArrayList<>();
        // The current limit is saved first so the finally block can put it back.
        int concurrency = adb.queryForObject("SELECT concurrency FROM adb_standin.resgroup WHERE groupid = ?", Integer.class, GROUP);
        // With a limit of one, the first session runs and the second has to wait in the group's
        // queue.
        adb.update("UPDATE adb_standin.resgroup SET concurrency = 1 WHERE groupid = ?", GROUP);
        try {
            for (int i = 0; i < 2; i++) {
                // suppressClose true keeps one physical connection per template, so the pid read
                // next belongs to the same backend that later runs pg_sleep.
                JdbcTemplate session = new JdbcTemplate(new SingleConnectionDataSource(
                        "jdbc:postgresql://127.0.0.1:5432/adb", "adb6", "adb6", true));
                pids.add(session.queryForObject("SELECT pg_backend_pid()", Integer.class));
                // Run off the test thread, since the statement blocks for up to 60 s; the finally
                // block ends it earlier by terminating the backend.
                CompletableFuture.runAsync(() -> session.execute("SELECT pg_sleep(60)"));
                // Polls every 20 ms, at most 250 times (about 5 s), until the backend shows as
                // active; a timeout does not fail here, the queueing assertions do.
                for (int n = 0; n < 250 && adb.queryForObject("SELECT count(*) FROM pg_stat_activity WHERE pid = ? "
                        + "AND state = 'active'", Integer.class, pids.get(i)) == 0; n++) {
                    Thread.sleep(20);
                }
            }
            JsonNode queued = get(path + "/resource-groups/" + GROUP + "/queueing");
            // The second pid is queued and the first, which holds the one slot, is not.
            assertThat(queued.findValuesAsText("sessionId")).contains(pids.get(1).toString())
                    .doesNotContain(pids.get(0).toString());
            assertThat(queued.findValuesAsText("command")).contains("SELECT pg_sleep(60)");
        } finally {
            // The limit is restored before the backends are terminated, and termination ends both
            // sleeping statements and their connections.
            adb.update("UPDATE adb_standin.resgroup SET concurrency = ? WHERE groupid = ?", concurrency, GROUP);
            pids.forEach(pid -> adb.queryForObject("SELECT pg_terminate_backend(?)", Boolean.class, pid));
        }
    }

    /** Lists the configs, reads the default group, changes it and reads the change back, then restores it. */
    private void configs(String path, Map<String, Object> change, String field) throws Exception {
        assertThat(get(path + "/resource-groups-configs").findValuesAsText("resourceGroup"))
                .contains("admin_group", "default_group", "system_group");
        // Kept to check the group name and to restore concurrency and the version's field
        // afterwards.
        JsonNode before = get(path + "/resource-groups-configs/" + GROUP);
        assertThat(before.get("resourceGroup").asText()).isEqualTo("default_group");
        try {
            // The PUT response already shows the new value of the version's field.
            JsonNode updated = ok(PUT, path + "/resource-groups-configs/" + GROUP, change);
            assertThat(updated.get(field).asInt()).isEqualTo(change.get(field));
            JsonNode read = get(path + "/resource-groups-configs/" + GROUP);
            // Concurrency 21 is in both change maps, so it is checked the same way for either
            // version.
            assertThat(List.of(read.get("concurrency").asInt(), read.get(field).asInt()))
                    .containsExactly(21, (Integer) change.get(field));
            // audited, with the changed attributes of the cluster's version
            JsonNode audited = get("/api/audit/operations?objectType=RESOURCE_GROUP&operationType=UPDATE"
                    + "&sortColumn=operationTime&sortDirection=DESC");
            // The newest RESOURCE_GROUP update in the audit log is taken as this change, and its
            // detail must list both new values.
            assertThat(get("/api/audit/operations/" + audited.get(0).get("id").asLong()).findValuesAsText("newValue"))
                    .contains("21", change.get(field).toString());
        } finally {
            // Runs even when an assertion fails, so the group keeps its original concurrency and
            // CPU setting for later tests.
            ok(PUT, path + "/resource-groups-configs/" + GROUP, Map.of("concurrency", before.get("concurrency").asInt(),
                    field, before.get(field).asInt()));
        }
    }
}
