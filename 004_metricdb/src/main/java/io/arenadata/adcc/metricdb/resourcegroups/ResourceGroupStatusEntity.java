/*
 * Holds the queue status of one resource group at one time. Because all fields are final, @Data
 * adds equals, hashCode and toString but no setters.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

@Getter
@Data
@AllArgsConstructor
public class ResourceGroupStatusEntity implements ResourceGroupEntity {
    private final int clusterId;
    private final int groupId;
    private final LocalDateTime datetime;

    private final String groupName;
    private final int numRunning;
    private final int numQueueing;
    private final long numQueued;
    private final long numExecuted;
    private final long totalQueueDuration;
}
