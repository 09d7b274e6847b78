package io.arenadata.adcc.adb.resourcegroups;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupStatusEntity {
    /**
     * One row per resource group; numRunning and numQueueing are current counts, the long fields
     * are running totals.
     */
    private final int groupId;
    private final String groupName;

    // running transactions
    private final int numRunning;

    // transactions waiting for a slot in the resource group to open up
    private final int numQueueing;

    // total number of queued transactions for the group
    private final long numQueued;

    // total number of executed transactions in the group
    private final long numExecuted;

    // total time spent waiting in the queue for the group
    private final long totalQueueDuration;
}
