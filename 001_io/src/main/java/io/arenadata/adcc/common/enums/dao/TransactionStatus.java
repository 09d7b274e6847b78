package io.arenadata.adcc.common.enums.dao;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Status of a transaction; stored by name in the transaction table. MONITOR_STATUSES are the
 * statuses of open transactions, HISTORY_STATUSES those of ended ones.
 */
public enum TransactionStatus {
    ACTIVE,
    BLOCKED,
    WAITING,
    COMMITTED,
    ABORTED,
    UNKNOWN;

    public static final Set<TransactionStatus> MONITOR_STATUSES = Collections.unmodifiableSet(EnumSet.of(ACTIVE, BLOCKED, WAITING));
    public static final Set<TransactionStatus> HISTORY_STATUSES = Collections.unmodifiableSet(EnumSet.of(COMMITTED, ABORTED, UNKNOWN));
}
