package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.common.enums.columns.systemmetric.SystemMetricColumn;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Attribute paths the query lists can be sorted by: the query columns and the query-level
 * SystemMetricColumn paths under systemMetrics (spill columns included; the query DAO maps those
 * onto the spill metrics).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class QuerySortColumns {
    static final String FINISH_AT = "finishAt";

    static final List<String> COLUMNS = Stream.concat(
            Stream.of("queryId", "label", "status", "pid", "submitted", "runAt", FINISH_AT, "username", "database",
                    "resourceGroup", "planner", "cluster", "queuedTime", "runTime", "sqlId", "sessionId", "comment"),
            Arrays.stream(SystemMetricColumn.values())
                    .filter(column -> column.getLevel() == SystemMetricColumn.Level.QUERY)
                    .map(SystemMetricColumn::getName)
    ).toList();
}
