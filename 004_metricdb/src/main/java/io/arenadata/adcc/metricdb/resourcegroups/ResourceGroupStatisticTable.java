/*
 * Names the pre-aggregated views that hold resource group I/O statistics, one at minute and one at
 * hour resolution, and chooses a view for a requested resolution.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import io.arenadata.adcc.common.enums.statistic.StatisticTable;

import lombok.Getter;

@Getter
public enum ResourceGroupStatisticTable implements StatisticTable {

    MINUTES_TABLE("resgroup_io_statistic_m_view_v7", StatisticTableType.MINUTES),
    HOURS_TABLE("resgroup_io_statistic_h_view_v7", StatisticTableType.HOURS);

    private final String value;
    private final StatisticTableType type;

    ResourceGroupStatisticTable(String value, StatisticTableType type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Comes from the table's own type, so a seconds-level request served by MINUTES_TABLE still
     * steps by the minute interval.
     */
    public int getStepSizeInSeconds() {
        return type.getStepSizeInSeconds();
    }

    /**
     * Because no view exists at second resolution, SECONDS falls back to the minute view. The
     * switch has no default, so a new StatisticTableType constant stops the build until it is
     * mapped here, and a null argument throws NullPointerException.
     */
    public static ResourceGroupStatisticTable getTable(StatisticTableType tableType) {
        return switch (tableType) {
            case SECONDS, MINUTES -> MINUTES_TABLE;
            case HOURS -> HOURS_TABLE;
        };
    }
}
