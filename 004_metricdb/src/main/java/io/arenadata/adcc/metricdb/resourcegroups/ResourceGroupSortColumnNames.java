/*
 * Maps each sortable resource group column from its external name to the SQL column used in ORDER
 * BY, for example RESOURCE_GROUP maps to "group_name".
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import lombok.Getter;

@Getter
public enum ResourceGroupSortColumnNames {
    GROUP_ID("groupId", "group_id"),
    RESOURCE_GROUP("resourceGroup", "group_name"),
    RUNNING_QUERIES("runningQueries", "num_running"),
    QUEUEING_QUERIES("queueingQueries", "num_queueing"),
    QUEUED_QUERIES("queuedQueries", "num_queued"),
    EXECUTED_QUERIES("executedQueries", "num_executed"),
    TOTAL_QUEUED_DURATION("totalQueuedDuration", "total_queue_duration");

    /**
     * The name used outside the database; toString returns it, so an enum printed as text reads
     * "groupId" and not "GROUP_ID".
     */
    private final String value;
    private final String columnName;

    ResourceGroupSortColumnNames(String value, String columnName) {
        this.value = value;
        this.columnName = columnName;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
