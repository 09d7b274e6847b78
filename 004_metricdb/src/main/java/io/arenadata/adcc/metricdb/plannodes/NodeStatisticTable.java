/*
 * Maps statistic granularities to the ClickHouse tables that hold node statistics. Each constant
 * carries its table name and a StatisticTableType, whose step size it exposes.
 */
package io.arenadata.adcc.metricdb.plannodes;

import io.arenadata.adcc.common.enums.statistic.StatisticTable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public enum NodeStatisticTable implements StatisticTable {
    MINUTES_TABLE("node_statistic_m", StatisticTableType.MINUTES),
    HOURS_TABLE("node_statistic_h_view", StatisticTableType.HOURS),
    ;

    String value;
    StatisticTableType type;

    NodeStatisticTable(String value, StatisticTableType type) {
        this.value = value;
        this.type = type;
    }

    /**
     * The step size comes from the constant's type, so MINUTES_TABLE reports the MINUTES step.
     */
    public int getStepSizeInSeconds() {
        return type.getStepSizeInSeconds();
    }

    /**
     * SECONDS requests read the minute table because no per-second table exists. The switch
     * expression has no default, so adding a StatisticTableType value without a case fails to
     * compile.
     */
    public static NodeStatisticTable getTable(StatisticTableType tableType) {
        return switch (tableType) {
            case SECONDS, MINUTES -> MINUTES_TABLE;
            case HOURS -> HOURS_TABLE;
        };
    }
}
