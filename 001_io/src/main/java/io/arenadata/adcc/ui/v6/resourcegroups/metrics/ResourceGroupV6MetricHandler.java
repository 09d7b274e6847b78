/*
 * Parameterised ADB 6 metric handler. Each instance gets a metric type and a function that picks
 * one number from a status row, and passes ADB_6 as its only version. getStatuses and getValue are
 * the hooks it fills for AbstractResourceGroupMetricHandler.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.metrics;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.v6.ResourceGroupStatusEntityV6;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.resourcegroups.metrics.AbstractResourceGroupMetricHandler;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;
import io.arenadata.common.StorageVersion;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;

/**
 * An ADB 6 metric read from the group-wide status rows, which carry the CPU and memory figures.
 * There is one row per group and time, so the default strategy for rows sharing a time applies.
 */
public class ResourceGroupV6MetricHandler extends AbstractResourceGroupMetricHandler<ResourceGroupStatusEntityV6> {
    private final ResourceGroupDao resourceGroupDao;
    /**
     * Picks the figure to chart, such as CPU or a memory value, so one class serves several metric
     * types.
     */
    private final Function<ResourceGroupStatusEntityV6, Number> valueSource;

    public ResourceGroupV6MetricHandler(ResourceGroupMetricType type,
                                        StatisticCommonService statisticCommonService,
                                        ResourceGroupDao resourceGroupDao,
                                        Function<ResourceGroupStatusEntityV6, Number> valueSource) {
        super(type, Set.of(StorageVersion.ADB_6), statisticCommonService);
        this.resourceGroupDao = resourceGroupDao;
        this.valueSource = valueSource;
    }

    @Override
    protected Collection<ResourceGroupStatusEntityV6> getStatuses(int clusterId, Collection<Integer> groupIds, long startTime, long endTime) {
        // The DAO yields base-typed status rows; each is cast to the ADB 6 type, so a row of
        // another version throws ClassCastException.
        return resourceGroupDao.getStatuses(clusterId, groupIds, startTime, endTime).stream()
            .map(ResourceGroupStatusEntityV6.class::cast)
            .toList();
    }

    @Override
    protected Number getValue(ResourceGroupStatusEntityV6 entity) {
        return valueSource.apply(entity);
    }
}
