/*
 * Records a resource group's status at a given time on one segment, identified by segment id and
 * the host that runs it, with getters only and no setters.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupPerSegmentEntity implements ResourceGroupEntity {
    private final int clusterId;
    private final int groupId;
    private final int segmentId;
    private final LocalDateTime datetime;
    private final String hostName;
}
