/*
 * Holds one group-level resource group status row for the ADB_6 layout. The parent keeps the group
 * name and the queue counters: running and queueing as ints, and queued, executed and total queue
 * duration as longs. This class adds the CPU and memory figures that the V6 status table stores.
 * The DAO's status row mapper creates it for every status read.
 */
package io.arenadata.adcc.metricdb.v6;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatusEntity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ResourceGroupStatusEntityV6 extends ResourceGroupStatusEntity {

    /**
     * Read via getFloat from the cpu column of the status table.
     */
    private final float cpu;
    /**
     * Memory used and available for the whole group; the quota and shared pairs below follow the
     * same used/available split.
     */
    private final long memoryUsed;
    private final long memoryAvailable;
    private final long memoryQuotaUsed;
    private final long memoryQuotaAvailable;
    private final long memorySharedUsed;
    private final long memorySharedAvailable;

    public ResourceGroupStatusEntityV6(int clusterId,
                                       int groupId,
                                       LocalDateTime datetime,
                                       String groupName,
                                       int numRunning,
                                       int numQueueing,
                                       long numQueued,
                                       long numExecuted,
                                       long totalQueueDuration,
                                       float cpu,
                                       long memoryUsed,
                                       long memoryAvailable,
                                       long memoryQuotaUsed,
                                       long memoryQuotaAvailable,
                                       long memorySharedUsed,
                                       long memorySharedAvailable) {
        // The counter arguments must keep the parent's order; numQueued and numExecuted are longs
        // while numRunning and numQueueing are ints, so a mix-up between the int pair or between
        // the long pair would compile without error.
        super(clusterId, groupId, datetime, groupName, numRunning, numQueueing, numQueued, numExecuted, totalQueueDuration);
        this.cpu = cpu;
        this.memoryUsed = memoryUsed;
        this.memoryAvailable = memoryAvailable;
        this.memoryQuotaUsed = memoryQuotaUsed;
        this.memoryQuotaAvailable = memoryQuotaAvailable;
        this.memorySharedUsed = memorySharedUsed;
        this.memorySharedAvailable = memorySharedAvailable;
    }
}
