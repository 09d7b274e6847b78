/*
 * Holds the counter series for a single resource group: the running, queueing, queued and executed
 * query counts. Each series is a collection of values over time. Lombok generates the accessors,
 * equals/hashCode and both constructors.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupCounters {
    /**
     * Identifies the group that all four series belong to.
     */
    private long groupId;

    @Schema(description = "The number of queries currently executing in the resource group")
    private Collection<Integer> runningQueries;

    @Schema(description = "The number of currently queued queries for the resource group")
    private Collection<Integer> queueingQueries;

    @Schema(description = "The total number of queued queries for the resource group since the Database cluster was last started, excluding the num_queueing")
    private Collection<Long> queuedQueries;

    @Schema(description = "The total time any query was queued since the Database cluster was last started (in seconds)")
    private Collection<Long> executedQueries;
}
