package io.arenadata.adcc.common.enums.statistic;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Tables of cluster statistics in the metric store, one per granularity. Rows are written to the
 * seconds table; the minute and hour views aggregate them.
 */
@Getter
@RequiredArgsConstructor
public enum ClusterStatisticTable implements StatisticTable {
    SECONDS_TABLE("cluster_statistic_s", StatisticTableType.SECONDS),
    MINUTES_TABLE("cluster_statistic_m_view", StatisticTableType.MINUTES),
    HOURS_TABLE("cluster_statistic_h_view", StatisticTableType.HOURS);

    private final String value;
    private final StatisticTableType type;
}
