/*
 * Carries one collected resource group sample for one segment and host at a given timestamp. Save
 * requests pass these samples to storage, and each one holds query counters, CPU and memory
 * figures, and I/O counters for a tablespace.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupStatisticEntity {
    private final int clusterId;
    private final int groupId;
    private final int segmentId;
    private final Timestamp datetime;
    private final String hostname;
    private final String groupName;
    private final float cpuUsage;
    private final long memoryUsage;

    /**
     * Query queue counters for the group at the sample time.
     */
    private final int numRunning;
    private final int numQueueing;
    private final long numQueued;
    private final long numExecuted;
    private final long totalQueueDuration;

    /**
     * CPU and memory figures, kept apart from cpuUsage and memoryUsage above.
     */
    private final float cpu;
    private final long memoryUsed;
    private final long memoryAvailable;
    private final long memoryQuotaUsed;
    private final long memoryQuotaAvailable;
    private final long memorySharedUsed;
    private final long memorySharedAvailable;
    private final long vmemUsage;

    /**
     * The I/O counters below apply to this tablespace.
     */
    private final String tablespace;
    private final long wbps;
    private final long rbps;
    private final long wiops;
    private final long riops;
}
