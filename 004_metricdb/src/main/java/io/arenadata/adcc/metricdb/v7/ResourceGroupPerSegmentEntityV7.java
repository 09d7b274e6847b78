/*
 * Adds an ADB 7 virtual-memory usage figure to the shared per-segment resource-group fields. The
 * cluster, group, segment, time and host are passed to the base class, and only vmemUsage is
 * stored here.
 */
package io.arenadata.adcc.metricdb.v7;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ResourceGroupPerSegmentEntityV7 extends ResourceGroupPerSegmentEntity {
    private final long vmemUsage;

    public ResourceGroupPerSegmentEntityV7(int clusterId,
                                         int groupId,
                                         int segmentId,
                                         LocalDateTime datetime,
                                         String hostName,
                                         long vmemUsage) {
        super(clusterId, groupId, segmentId, datetime, hostName);
        this.vmemUsage = vmemUsage;
    }
}
