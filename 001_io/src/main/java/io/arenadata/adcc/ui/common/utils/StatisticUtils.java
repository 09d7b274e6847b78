/*
 * Chooses a statistics table resolution (hours, minutes or seconds) from the length of a time
 * window in epoch seconds, and aligns the window's ends to that resolution's step. getTableType
 * classifies the interval. The three table getters pass their enum's constants through
 * getStatisticTable, which returns the constant of the chosen type. createStatisticRange derives
 * or accepts a step size and hands off to getStatisticRange, which sends each unaligned boundary
 * through normalizeEpochSeconds. All members are static and share no mutable state.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.statistic.ClusterStatisticTable;
import io.arenadata.adcc.common.enums.statistic.CountStatisticTable;
import io.arenadata.adcc.common.enums.statistic.HostStatisticTable;
import io.arenadata.adcc.common.enums.statistic.StatisticTable;
import io.arenadata.adcc.common.util.MetricUtil;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import jakarta.validation.constraints.NotNull;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Arrays;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class StatisticUtils {

    /**
     * Both thresholds are in seconds, 900 and 10800, and are compared against endTime minus
     * startTime.
     */
    private static final int MINUTES_BORDER = 15 * 60; // 15 minutes
    private static final int HOURS_BORDER = 3 * 60 * 60; // 3 hours

    /**
     * Needs a non-null, non-empty array; if several constants share the chosen type, findAny may
     * return any of them, and the error message names the class of the first constant.
     */
    private static <T extends StatisticTable> T getStatisticTable(long startTime, long endTime, @NotNull T[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Empty values of statistics tables are not allowed");
        }

        StatisticTable.StatisticTableType tableType = StatisticUtils.getTableType(startTime, endTime);
        return Arrays.stream(values).filter(it -> it.getType() == tableType).findAny().orElseThrow(
                () -> new IllegalArgumentException(String.format("Statistic table was not found for the type '%s' in the enum '%s'",
                        tableType.name(),
                        values[0].getClass().getName())));
    }

    /**
     * An interval of at least 10800 gives HOURS, an interval above 900 and below 10800 gives
     * MINUTES, and anything else, including exactly 900, zero or a negative interval when end
     * precedes start, gives SECONDS; for example, 3600 gives MINUTES.
     */
    public static StatisticTable.StatisticTableType getTableType(long startTime, long endTime) {
        long dateInterval = endTime - startTime;
        if (dateInterval >= StatisticUtils.HOURS_BORDER) {
            return StatisticTable.StatisticTableType.HOURS;
        } else if (dateInterval > StatisticUtils.MINUTES_BORDER) {
            return StatisticTable.StatisticTableType.MINUTES;
        } else {
            return StatisticTable.StatisticTableType.SECONDS;
        }
    }

    public static ClusterStatisticTable getClusterStatisticTable(long startTime, long endTime) {
        return getStatisticTable(startTime, endTime, ClusterStatisticTable.values());
    }

    public static CountStatisticTable getCountStatisticTable(long startTime, long endTime) {
        return getStatisticTable(startTime, endTime, CountStatisticTable.values());
    }

    public static HostStatisticTable getHostStatisticTable(long startTime, long endTime) {
        return getStatisticTable(startTime, endTime, HostStatisticTable.values());
    }

    /**
     * The timestamp is read in the configured zone offset, and the result is the bucket id that
     * MetricUtil computes for it plus one full step.
     */
    public static long normalizeEpochSeconds(long timestamp, int stepSize) {
        LocalDateTime date = LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), CommonConfiguration.ZONE_OFFSET);
        return MetricUtil.toBucketId(date, stepSize) + stepSize;
    }

    /**
     * The step size comes from the table type the interval selects, so the range uses the same
     * resolution as the table getters.
     */
    public static StatisticRange createStatisticRange(final long startTime, final long endTime) {
        int stepSize = StatisticUtils.getTableType(startTime, endTime).getStepSizeInSeconds();
        return getStatisticRange(startTime, endTime, stepSize);
    }

    /**
     * A null range is rejected up front; the caller chooses stepSize, which is not derived from
     * the range length.
     */
    public static StatisticRange createStatisticRange(final DateTimeRangeDto range, int stepSize) {
        if (range == null) {
            throw new IllegalArgumentException("Empty range is not allowed");
        }

        return getStatisticRange(range.getFrom(), range.getTo(), stepSize);
    }

    /**
     * stepSize must be non-zero, since % by zero throws ArithmeticException. Each boundary is
     * checked on its own: with step 60, start 120 and end 150, only end is normalized.
     */
    public static StatisticRange getStatisticRange(final long startTime, final long endTime, int stepSize) {

        if ((startTime % stepSize) != 0 || (endTime % stepSize) !=0) {
            long startTimeNormalized = startTime;
            long endTimeNormalized = endTime;
            if ((startTime % stepSize) !=0) {
                startTimeNormalized = StatisticUtils.normalizeEpochSeconds(startTime, stepSize);
            }
            if ((endTime % stepSize) !=0) {
                endTimeNormalized = StatisticUtils.normalizeEpochSeconds(endTime, stepSize);
            }
            return new StatisticRange(startTimeNormalized, endTimeNormalized, stepSize);
        } else {
            return new StatisticRange(startTime, endTime, stepSize);
        }
    }

}
