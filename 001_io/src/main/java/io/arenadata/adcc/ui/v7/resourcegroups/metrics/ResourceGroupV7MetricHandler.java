package io.arenadata.adcc.ui.v7.resourcegroups.metrics;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.resourcegroups.metrics.AbstractResourceGroupMetricHandler;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;
import io.arenadata.common.StorageVersion;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;

/**
 * An ADB 7 metric read from per-host or per-segment rows. ADB 7 keeps no CPU or memory figures in
 * the group-wide rows, so the rows of one group and time are summed into the group's value.
 */
public class ResourceGroupV7MetricHandler<V extends ResourceGroupEntity> extends AbstractResourceGroupMetricHandler<V> {
    private final StatusSource<V> statusSource;
    private final Function<V, Number> valueSource;

    public ResourceGroupV7MetricHandler(ResourceGroupMetricType type,
                                        StatisticCommonService statisticCommonService,
                                        StatusSource<V> statusSource,
                                        Function<V, Number> valueSource) {
        super(type, Set.of(StorageVersion.ADB_7), statisticCommonService);
        this.statusSource = statusSource;
        this.valueSource = valueSource;
    }

    @Override
    protected Collection<V> getStatuses(int clusterId, Collection<Integer> groupIds, long startTime, long endTime) {
        return statusSource.get(clusterId, groupIds, startTime, endTime);
    }

    @Override
    protected Number getValue(V entity) {
        return valueSource.apply(entity);
    }

    /**
     * Fractional values are summed as doubles, whole ones as longs.
     */
    @Override
    protected Number getSumStrategy(Number current, Number next) {
        if (current instanceof Double || current instanceof Float) {
            return current.doubleValue() + next.doubleValue();
        }
        return current.longValue() + next.longValue();
    }

    /**
     * Reads the rows of the given groups whose time lies in [startTime, endTime] (epoch seconds).
     */
    @FunctionalInterface
    public interface StatusSource<V> {
        Collection<V> get(int clusterId, Collection<Integer> groupIds, long startTime, long endTime);
    }
}
