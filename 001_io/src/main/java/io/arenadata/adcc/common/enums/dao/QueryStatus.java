package io.arenadata.adcc.common.enums.dao;

import java.util.List;

/**
 * Status of a query (command); stored by name in the query table. ACTIVE lists the statuses of
 * queries still in progress, FINISHED those of completed ones, each in the order the UI shows
 * them.
 */
public enum QueryStatus {
    QUEUED,
    RUNNING,
    BLOCKED,
    WAITING,
    IDLE_TRANSACTION,
    CANCELLING,
    DONE,
    CANCELLED,
    ERROR,
    UNKNOWN;

    public static final List<QueryStatus> ACTIVE = List.of(QUEUED, RUNNING, BLOCKED, WAITING, IDLE_TRANSACTION, CANCELLING);
    public static final List<QueryStatus> FINISHED = List.of(DONE, CANCELLED, ERROR, UNKNOWN);
}
