/*
 * Records that a resource group had status at a given time on one host of a cluster, with getters
 * only and no setters.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupPerHostEntity implements ResourceGroupEntity {
    private final int clusterId;
    private final int groupId;
    private final LocalDateTime datetime;
    private final String hostName;
}
