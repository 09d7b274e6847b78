/*
 * Turns sparse metric samples, keyed by bucket-aligned timestamp, into a dense timeline over a
 * statistic range, with one entry per step. The generic method walks the buckets from newest to
 * oldest. It fills gaps with a default, except for recent gaps before the first value found, which
 * stay null. The int, long and double variants only supply a zero default of the matching type.
 */
package io.arenadata.adcc.ui.common.service.impl;

import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class StatisticCommonServiceImpl implements StatisticCommonService {
    /**
     * Used when the configured computing timeout is zero or negative.
     */
    private static final int DEFAULT_METRICS_COMPUTING_TIMEOUT_SEC = 15;
    private final SystemMetricsProperties systemMetricsProperties;

    @Override
    public <T extends Number> Collection<T> fillDataCollection(StatisticRange statisticRange,
                                                               Map<Long, T> mapValues,
                                                               T defaultValue) {
        final int timeout = systemMetricsProperties.getComputingTimeout() > 0 ? systemMetricsProperties.getComputingTimeout() : DEFAULT_METRICS_COMPUTING_TIMEOUT_SEC;
        // Buckets at or after this point, with no value found yet from the newest end, count as
        // still being computed.
        final long horizonOfRecency = statisticRange.getEndTime() - timeout;

        final int stepSize = statisticRange.getStepSize();

        final long startBucket = statisticRange.getStartTime() / stepSize;
        final long endBucket = statisticRange.getEndTime() / stepSize;
        // Both ends are inclusive: start 100, end 160, step 20 gives buckets 5 to 8, so four
        // entries. A zero step size makes the divisions above throw.
        final int resultSize = (int) (endBucket - startBucket + 1);

        @SuppressWarnings("unchecked") T[] result = (T[]) new Number[resultSize];
        // Fills from the last slot backwards so the newest bucket lands at the end of the list.
        int index = resultSize - 1;
        boolean valueNotFound = true;

        //Merge actual metric values and its timeline
        for (long x = endBucket; x >= startBucket; x--) {
            // Map keys must equal these multiples of the step exactly; samples at other timestamps
            // are ignored.
            long timestamp = x * stepSize;
            // if we have value for this timestamp => put it in timeline
            if (mapValues.containsKey(timestamp)) {
                valueNotFound = false;
                result[index] = mapValues.get(timestamp);
                //if we're still waiting for result => put null instead of default
            } else if (valueNotFound && timestamp >= horizonOfRecency) {
                // Once any value is seen, older gaps get the default. With the range above, the
                // default timeout 15 (horizon 145) and only 120 present: 160 gives null, 140 gives
                // the default, 120 gives its value and 100 gives the default.
                result[index] = null;
            } else {
                result[index] = defaultValue;
            }
            index--;
        }

        // if there were no values at all then the whole timeline gets the default value
        if (valueNotFound) {
            // With no match at all, this also replaces the nulls put in recent slots.
            Arrays.fill(result, defaultValue);
        }
        // The list is fixed-size and backed by the array.
        return Arrays.asList(result);
    }

    @Override
    public Collection<Integer> fillIntCollection(StatisticRange statisticRange, Map<Long, Integer> mapValues) {
        return fillDataCollection(statisticRange, mapValues, 0);
    }

    @Override
    public Collection<Long> fillLongCollection(StatisticRange statisticRange, Map<Long, Long> mapValues) {
        return fillDataCollection(statisticRange, mapValues, 0L);
    }

    @Override
    public Collection<Double> fillDoubleCollection(StatisticRange statisticRange, Map<Long, Double> mapValues) {
        return fillDataCollection(statisticRange, mapValues, 0D);
    }
}
