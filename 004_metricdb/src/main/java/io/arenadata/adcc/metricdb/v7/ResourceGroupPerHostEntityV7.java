/*
 * Adds ADB 7 per-host resource-group usage, namely CPU usage as a float and memory usage as a
 * long, on top of the shared per-host fields. Those shared fields are the cluster, group, time and
 * host, which the base class keeps.
 */
package io.arenadata.adcc.metricdb.v7;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ResourceGroupPerHostEntityV7 extends ResourceGroupPerHostEntity {
    private final float cpuUsage;
    private final long memoryUsage;

    /**
     * The four shared values are passed to the base class first; only the CPU and memory values
     * are stored here, and neither can change afterwards.
     */
    public ResourceGroupPerHostEntityV7(int clusterId,
                                    int groupId,
                                    LocalDateTime datetime,
                                    String hostName,
                                    float cpuUsage,
                                    long memoryUsage) {
        super(clusterId, groupId, datetime, hostName);
        this.cpuUsage = cpuUsage;
        this.memoryUsage = memoryUsage;
    }
}
