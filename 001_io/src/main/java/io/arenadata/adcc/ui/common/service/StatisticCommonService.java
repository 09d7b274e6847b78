package io.arenadata.adcc.ui.common.service;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;
import java.util.Map;

/**
 * Lays metric values keyed by bucket timestamp out on the full timeline of a statistic range.
 */
public interface StatisticCommonService {
    <T extends Number> Collection<T> fillDataCollection(StatisticRange statisticRange, Map<Long, T> mapValues,
                                                        T defaultValue);

    Collection<Integer> fillIntCollection(StatisticRange statisticRange, Map<Long, Integer> mapValues);

    Collection<Long> fillLongCollection(StatisticRange statisticRange, Map<Long, Long> mapValues);

    Collection<Double> fillDoubleCollection(StatisticRange statisticRange, Map<Long, Double> mapValues);
}
