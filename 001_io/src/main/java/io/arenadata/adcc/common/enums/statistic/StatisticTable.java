package io.arenadata.adcc.common.enums.statistic;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A metric store table holding statistics at one granularity. The value is the table name.
 */
public interface StatisticTable {

    String getValue();

    StatisticTableType getType();

    /**
     * Granularity of a statistic table, with the distance between two of its points.
     */
    @Getter
    @RequiredArgsConstructor
    enum StatisticTableType {
        SECONDS(10),
        MINUTES(60),
        HOURS(60 * 60);

        private final int stepSizeInSeconds;
    }
}
