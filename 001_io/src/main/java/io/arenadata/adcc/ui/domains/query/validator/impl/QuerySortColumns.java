package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.common.enums.columns.systemmetric.SystemMetricColumn;

import java.util.List;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Attribute paths the query lists can be sorted by: the query columns and the cluster metrics under
 * systemMetrics. Spill columns come from SystemMetricColumn, whose names the query DAO maps onto
 * the spill metrics.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class QuerySortColumns {
    static final String FINISH_AT = "finishAt";

    static final List<String> COLUMNS = Stream.concat(
            Stream.of(
                    "queryId", "label", "status", "pid", "submitted", "runAt", FINISH_AT, "username", "database",
                    "resourceGroup", "planner", "cluster", "queuedTime", "runTime", "sqlId", "sessionId", "comment",
                    "systemMetrics.cpuSkew", "systemMetrics.readSkew", "systemMetrics.writeSkew",
                    "systemMetrics.cpuUsagePercentAvg", "systemMetrics.cpuUsageTotal", "systemMetrics.cpuUsagePerProcPercent",
                    "systemMetrics.memAvg", "systemMetrics.memSkew", "systemMetrics.vmemAvg", "systemMetrics.vmemSkew",
                    "systemMetrics.readBytesAvg", "systemMetrics.readBytesTotal",
                    "systemMetrics.writeBytesAvg", "systemMetrics.writeBytesTotal"),
            SystemMetricColumn.getSpillColumns().stream().map(SystemMetricColumn::getName)
    ).toList();
}
