/*
 * Package-private holder of the sort names that the history and monitor validators share; the
 * private constructor generated by @NoArgsConstructor prevents instances.
 */
package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Attribute paths the transaction lists can be sorted by: the transaction columns and the cluster
 * metrics under systemMetrics.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class TransactionSortColumns {
    /**
     * A constant of its own so that TransactionMonitorSortColumnValidatorImpl can filter it out
     * with equals; the same value also sits in COLUMNS.
     */
    static final String END_TIME = "endTime";

    /**
     * List.of makes this immutable, so both validators can share it. The dotted entries name a
     * nested path, e.g. "systemMetrics.memMax".
     */
    static final List<String> COLUMNS = List.of(
            "transactionId", "backendId", "lxid", "status", "pid", "startTime", END_TIME, "username", "database",
            "resourceGroup", "tmId", "sessionId", "cluster",
            "systemMetrics.cpuSkew", "systemMetrics.readSkew", "systemMetrics.writeSkew",
            "systemMetrics.cpuUsageTotal", "systemMetrics.cpuUsagePercentAvg", "systemMetrics.cpuUsagePerProcPercent",
            "systemMetrics.memMax", "systemMetrics.memAvg", "systemMetrics.memSkew",
            "systemMetrics.vmemMax", "systemMetrics.vmemAvg", "systemMetrics.vmemSkew",
            "systemMetrics.readBytesTotal", "systemMetrics.readBytesAvg",
            "systemMetrics.writeBytesTotal", "systemMetrics.writeBytesAvg");
}
