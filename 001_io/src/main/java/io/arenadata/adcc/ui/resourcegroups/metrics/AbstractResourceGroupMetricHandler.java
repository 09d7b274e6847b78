/*
 * Turns per-group resource statistics for one cluster and time range into one value series per
 * group. getMetrics asks the subclass for rows through getStatuses, groups the rows by group id,
 * and builds one ResourceGroupMetrics for each group. Within a group, each row's value from
 * getValue is keyed by its timestamp in epoch seconds. Rows that share a timestamp are combined
 * through getSumStrategy. The resulting map goes to the shared statistic service together with the
 * metric type's default value.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.arenadata.common.StorageVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.val;

@RequiredArgsConstructor
public abstract class AbstractResourceGroupMetricHandler<V extends ResourceGroupEntity> implements ResourceGroupMetricHandler {
    @Getter
    private final ResourceGroupMetricType type;
    @Getter
    private final Set<StorageVersion> supportedVersions;
    private final StatisticCommonService statisticCommonService;

    @Override
    public Collection<ResourceGroupMetrics> getMetrics(int clusterId, Collection<Integer> groupIds, StatisticRange statisticRange) {
        val idMetricsDtos = new ArrayList<ResourceGroupMetrics>();
        // The grouping collector returns a HashMap, so the order of groups in the result is not
        // defined. A requested group with no rows gets no entry at all.
        getStatuses(clusterId, groupIds, statisticRange.getStartTime(), statisticRange.getEndTime())
            .stream()
            .collect(Collectors.groupingBy(ResourceGroupEntity::getGroupId, Collectors.toList()))
            .forEach((key, value) -> idMetricsDtos.add(getMetricsByGroupId(key, value, statisticRange)));
        return idMetricsDtos;
    }

    private ResourceGroupMetrics getMetricsByGroupId(
        long groupId,
        Collection<V> data,
        StatisticRange statisticRange
    ) {
        Map<Long, Number> metrics = new HashMap<>();
        // Example with the default strategy: rows valued 3 and then 5 at the same second leave 5.
        // A subclass that adds the two instead would leave 8.
        data.forEach(value ->
            metrics.merge(value.toDatetimeInEpochSeconds(), getValue(value), this::getSumStrategy));
        return new ResourceGroupMetrics(
            groupId,
            statisticCommonService.fillDataCollection(
                statisticRange, metrics, type.getDefaultValue()
            )
        );
    }

    /**
     * Must return only rows for the given cluster, groups and range. Both times are passed through
     * unchanged from the StatisticRange.
     */
    protected abstract Collection<V> getStatuses(int clusterId, Collection<Integer> groupIds, long startTime, long endTime);

    protected abstract Number getValue(V entity);

    /**
     * Decides how two values at the same timestamp combine. By default the value met later in
     * iteration replaces the earlier one.
     */
    protected Number getSumStrategy(Number current, Number next) {
        return next;
    }
}
