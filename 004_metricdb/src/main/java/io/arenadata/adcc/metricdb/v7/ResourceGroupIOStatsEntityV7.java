/*
 * Holds one immutable resource-group I/O sample for ADB 7: per cluster, group, host and tablespace
 * at a point in time, the read and write rates in bytes and in operations.
 */
package io.arenadata.adcc.metricdb.v7;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class ResourceGroupIOStatsEntityV7 implements ResourceGroupEntity {
    private final int clusterId;
    private final int groupId;
    private final LocalDateTime datetime;
    private final String hostName;
    private final String tablespace;
    private final long wbps;
    private final long rbps;
    private final long wiops;
    private final long riops;
}
