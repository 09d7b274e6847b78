/*
 * Immutable snapshot of one resource group's query counters at one moment, returned by the group
 * detail endpoint and carried in the cluster listing. The fields are final and have getters only.
 * The single constructor takes them in declaration order, so reordering the fields changes every
 * call site.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.swagger.v3.oas.annotations.media.Schema;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MonitorResourceGroupDto {

    @Schema(description = "Resource group id")
    private final int groupId;

    @Schema(description = "Resource group name")
    private final String resourceGroup;

    @Schema(description = "The number of queries currently executing in the resource group")
    private final int runningQueries;

    @Schema(description = "The number of currently queued queries for the resource group")
    private final int queueingQueries;

    @Schema(description = "The total number of queued queries for the resource group since the Database cluster was last started, excluding the num_queueing")
    private final long queuedQueries;

    @Schema(description = "The total number of executed queries in the resource group since the Database cluster was last started, excluding the num_running")
    private final long executedQueries;

    @Schema(description = "The total time any query was queued since the Database cluster was last started (in seconds)")
    private final long totalQueuedDuration;

    /**
     * Uses java.sql.Timestamp, which keeps sub-millisecond precision, unlike an epoch Long such as
     * ClusterResourceGroupsUiDto.lastUpdateTime.
     */
    @Schema(description = "The time when information about the state of the resource group is received and saved")
    private final Timestamp datetime;

}
