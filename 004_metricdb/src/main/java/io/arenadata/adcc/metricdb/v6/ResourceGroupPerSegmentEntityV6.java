/*
 * Holds one per-segment resource group sample read from the per-segment status table. It carries
 * the same CPU and memory figures as the per-host type, and it also passes a segment id to the
 * parent alongside the host name. The DAO's segment row mapper builds it, and Lombok @Getter
 * supplies the accessors.
 */
package io.arenadata.adcc.metricdb.v6;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ResourceGroupPerSegmentEntityV6 extends ResourceGroupPerSegmentEntity {

    /**
     * Filled from the cpu column with getFloat; the value is stored exactly as the row mapper read
     * it, with no scaling.
     */
    private final float cpu;
    /**
     * Used/available pairs for total, quota and shared memory, read as longs from the memory_*
     * columns of the segment row.
     */
    private final long memoryUsed;
    private final long memoryAvailable;
    private final long memoryQuotaUsed;
    private final long memoryQuotaAvailable;
    private final long memorySharedUsed;
    private final long memorySharedAvailable;

    public ResourceGroupPerSegmentEntityV6(int clusterId,
                                           int groupId,
                                           int segmentId,
                                           LocalDateTime datetime,
                                           String hostName,
                                           float cpu,
                                           long memoryUsed,
                                           long memoryAvailable,
                                           long memoryQuotaUsed,
                                           long memoryQuotaAvailable,
                                           long memorySharedUsed,
                                           long memorySharedAvailable) {
        // The segment id sits between group id and datetime here, matching the parent
        // constructor's argument order, so swapping them would still compile silently because both
        // are ints.
        super(clusterId, groupId, segmentId, datetime, hostName);
        this.cpu = cpu;
        this.memoryUsed = memoryUsed;
        this.memoryAvailable = memoryAvailable;
        this.memoryQuotaUsed = memoryQuotaUsed;
        this.memoryQuotaAvailable = memoryQuotaAvailable;
        this.memorySharedUsed = memorySharedUsed;
        this.memorySharedAvailable = memorySharedAvailable;
    }
}
