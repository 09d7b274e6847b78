package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.arenadata.common.StorageVersionDependent;

import java.util.Collection;

/**
 * Builds the time series of one metric type for the storage versions it supports.
 */
public interface ResourceGroupMetricHandler extends StorageVersionDependent {

    ResourceGroupMetricType getType();

    /**
     * One series per group that has rows in the range, laid out on the range's time grid.
     */
    Collection<ResourceGroupMetrics> getMetrics(int clusterId, Collection<Integer> groupIds, StatisticRange statisticRange);
}
