/*
 * Exercises three settings areas through the HTTP API: the data clean-up policy, the scheduled-job
 * pages and the application config groups. The clean-up test sets a policy, reads it back and
 * disables it. The job test seeds one job, its trigger and two history rows straight into the
 * scheduler tables of the application database and deletes them in a finally block. The config
 * test switches one metrics setting to its other value and puts the original back however the test
 * ends.
 */
package io.arenadata.adcc.ui.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs 21, 22 and 23: the data clean-up policy kept by the scheduler stand-in, the job pages over the Quartz
 * tables and job history of the application's database, and the application config groups.
 */
class SettingsJobsTest extends JobTest {

    @Test
    void job21CleanupPolicyIsSetReadAndDisabled() throws Exception {
        // The cron expression has a seconds field first, so "0 30 2 * * ?" fires at 02:30:00 every
        // day.
        ok(PUT, "/api/settings/data-cleanup-policy", Map.of("cronExpression", "0 30 2 * * ?", "expireDuration", 14,
                "batchSize", 250));
        JsonNode policy = get("/api/settings/data-cleanup-policy");
        // All four values are compared as text, so 14 and 250 are checked as "14" and "250".
        assertThat(List.of(policy.get("enabled").asText(), policy.get("cronExpression").asText(),
                policy.get("expireDuration").asText(), policy.get("batchSize").asText()))
                .containsExactly("true", "0 30 2 * * ?", "14", "250");
        ok(PUT, "/api/settings/data-cleanup-policy/disable", null);
        // The test leaves the policy disabled.
        assertThat(get("/api/settings/data-cleanup-policy").get("enabled").asBoolean()).isFalse();
    }

    @Test
    void job22MonitoringHistoryAndNamesOfTheScheduledJobs() throws Exception {
        String job = unique("Test job ");
        // Next fire time one hour ahead in epoch milliseconds; the trigger's previous fire time is
        // one hour before that, i.e. now.
        long next = System.currentTimeMillis() + 3_600_000;
        adcc.update("INSERT INTO qrtz_job_details (sched_name, job_name, job_group, description, job_class_name, "
                + "is_durable, is_nonconcurrent, is_update_data, requests_recovery) VALUES ('tests', ?, 'g', 'cleans', "
                + "'x.Job', true, false, false, false)", job);
        adcc.update("INSERT INTO qrtz_triggers (sched_name, trigger_name, trigger_group, job_name, job_group, description, "
                + "next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time) VALUES ('tests', ?, "
                + "'g', ?, 'g', 'every hour', ?, ?, 5, 'ERROR', 'CRON', 0)", job, job, next, next - 3_600_000);
        // Ids follow the current maximum so they do not clash; generate_series gives max+1 with
        // DONE and max+2 with ERROR.
        adcc.update("INSERT INTO job_history (id, job_name, job_group, scheduler_name, host_id, status, start_date, end_date, "
                + "error_msg) SELECT (SELECT coalesce(max(id), 0) FROM job_history) + n, ?, 'g', 'tests', 'host1', "
                + "CASE n WHEN 1 THEN 'DONE' ELSE 'ERROR' END, now(), now(), NULL FROM generate_series(1, 2) n", job);
        try {
            JsonNode monitoring = get("/api/jobs/monitoring?jobName=" + job);
            assertThat(monitoring.findValuesAsText("name")).containsExactly(job);
            assertThat(List.of(monitoring.get(0).get("prevStatus").asText(), monitoring.get(0).get("nextFireTime").asText()))
                    .containsExactly("ERROR", String.valueOf(next));
            assertThat(get("/api/jobs/names").toString()).contains(job);
            // The status filter keeps only the second history row.
            JsonNode history = get("/api/jobs/history?jobName=" + job + "&statuses=ERROR");
            assertThat(history.findValuesAsText("status")).containsExactly("ERROR");
        } finally {
            // History and trigger rows go before the job detail row they name.
            adcc.update("DELETE FROM job_history WHERE job_name = ?", job);
            adcc.update("DELETE FROM qrtz_triggers WHERE job_name = ?", job);
            adcc.update("DELETE FROM qrtz_job_details WHERE job_name = ?", job);
        }
    }

    @Test
    void job23ConfigGroupsAreListedReadAndUpdated() throws Exception {
        assertThat(get("/api/app/config-groups").findValuesAsText("name")).contains("metrics", "sessions");
        JsonNode metrics = get("/api/app/config-groups/metrics");
        String mode = metrics.get("SPILL_METRICS_COLLECTION_MODE").get("value").asText();
        // The setting has two valid values here, so the other one is a guaranteed change.
        String other = mode.equals("AGGREGATED") ? "PER_SEGMENT" : "AGGREGATED";
        try {
            ok(PUT, "/api/app/config-groups/metrics", Map.of("SPILL_METRICS_COLLECTION_MODE", other));
            assertThat(get("/api/app/config-groups/metrics").get("SPILL_METRICS_COLLECTION_MODE").get("value").asText())
                    .isEqualTo(other);
            // An unknown mode is refused with 400, and the valid value set before must still be
            // the stored one for the finally block to restore.
            assertThat(send(PUT, "/api/app/config-groups/metrics", Map.of("SPILL_METRICS_COLLECTION_MODE", "EVERYTHING"))
                    .getStatus()).isEqualTo(400);
        } finally {
            ok(PUT, "/api/app/config-groups/metrics", Map.of("SPILL_METRICS_COLLECTION_MODE", mode));
        }
    }
}
