/*
 * Holds one per-host resource group sample read from the per-host status table. It adds a CPU
 * figure and six memory figures to the cluster, group, time and host fields that the parent class
 * receives. The DAO's host row mapper builds it, and Lombok @Getter generates the read accessors
 * for the new final fields.
 */
package io.arenadata.adcc.metricdb.v6;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ResourceGroupPerHostEntityV6 extends ResourceGroupPerHostEntity {

    /**
     * Read from the cpu column with getFloat, so it keeps float precision even though save writes
     * the entity's cpu with setDouble.
     */
    private final float cpu;
    /**
     * The memory figures come as used/available pairs for total, quota and shared memory, each
     * read as a long from the matching memory_* column.
     */
    private final long memoryUsed;
    private final long memoryAvailable;
    private final long memoryQuotaUsed;
    private final long memoryQuotaAvailable;
    private final long memorySharedUsed;
    private final long memorySharedAvailable;

    public ResourceGroupPerHostEntityV6(int clusterId,
                                        int groupId,
                                        LocalDateTime datetime,
                                        String hostName,
                                        float cpu,
                                        long memoryUsed,
                                        long memoryAvailable,
                                        long memoryQuotaUsed,
                                        long memoryQuotaAvailable,
                                        long memorySharedUsed,
                                        long memorySharedAvailable) {
        // Identity fields go to the parent constructor, which Java requires to run before the
        // local fields are set.
        super(clusterId, groupId, datetime, hostName);
        this.cpu = cpu;
        this.memoryUsed = memoryUsed;
        this.memoryAvailable = memoryAvailable;
        this.memoryQuotaUsed = memoryQuotaUsed;
        this.memoryQuotaAvailable = memoryQuotaAvailable;
        this.memorySharedUsed = memorySharedUsed;
        this.memorySharedAvailable = memorySharedAvailable;
    }
}
