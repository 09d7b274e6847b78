/*
 * Registers the ADB 7 resource group metric beans. Each is a ResourceGroupV7MetricHandler given a
 * row source and a value getter. CPU and memory usage read per-host rows, while virtual memory
 * usage reads per-segment rows. Both sources query ResourceGroupDao and cast its rows to the V7
 * entity types, so the rows match each handler's generic type.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.metrics;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerHostEntityV7;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerSegmentEntityV7;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricHandler;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The metric handlers of ADB 7 clusters: CPU and memory usage summed over the hosts, virtual
 * memory usage summed over the segments.
 */
@Configuration
@RequiredArgsConstructor
public class ResourceGroupV7MetricHandlers {
    private final StatisticCommonService statisticCommonService;
    /**
     * Shared by the two private row sources below, which every bean here uses.
     */
    private final ResourceGroupDao resourceGroupDao;

    /**
     * Per-host CPU usage is stored in percent; like the hosts usage view, the series shows it as a
     * decimal value, so 250 (percent of one core) counts as 2.5.
     */
    @Bean
    public ResourceGroupMetricHandler cpuUsageV7MetricHandler() {
        // Dividing by 100d makes each value a Double, so the handler's sum strategy adds the host
        // values as doubles. For example, hosts at 250 and 50 give 2.5 + 0.5 = 3.0.
        return new ResourceGroupV7MetricHandler<ResourceGroupPerHostEntityV7>(ResourceGroupMetricType.CPU_USAGE,
            statisticCommonService,
            this::getHostStatuses,
            entity -> entity.getCpuUsage() / 100d);
    }

    @Bean
    public ResourceGroupMetricHandler memoryUsageV7MetricHandler() {
        // The getter's value is passed through unchanged. If it is a whole-number type, the host
        // values are summed as longs.
        return new ResourceGroupV7MetricHandler<ResourceGroupPerHostEntityV7>(ResourceGroupMetricType.MEMORY_USAGE,
            statisticCommonService,
            this::getHostStatuses,
            ResourceGroupPerHostEntityV7::getMemoryUsage);
    }

    @Bean
    public ResourceGroupMetricHandler vmemUsageV7MetricHandler() {
        // Uses per-segment rather than per-host rows, so the sum runs over the group's segments.
        return new ResourceGroupV7MetricHandler<ResourceGroupPerSegmentEntityV7>(ResourceGroupMetricType.VMEM_USAGE,
            statisticCommonService,
            this::getSegmentStatuses,
            ResourceGroupPerSegmentEntityV7::getVmemUsage);
    }

    private Collection<ResourceGroupPerHostEntityV7> getHostStatuses(int clusterId, Collection<Integer> groupIds,
                                                                     long startTime, long endTime) {
        // Each row is cast to ResourceGroupPerHostEntityV7. A row of any other type throws
        // ClassCastException while the list is built.
        return resourceGroupDao.getHostStatuses(clusterId, groupIds, startTime, endTime).stream()
            .map(ResourceGroupPerHostEntityV7.class::cast)
            .toList();
    }

    private Collection<ResourceGroupPerSegmentEntityV7> getSegmentStatuses(int clusterId, Collection<Integer> groupIds,
                                                                           long startTime, long endTime) {
        // Each row is cast to ResourceGroupPerSegmentEntityV7. A row of another type fails in the
        // same way.
        return resourceGroupDao.getSegmentStatuses(clusterId, groupIds, startTime, endTime).stream()
            .map(ResourceGroupPerSegmentEntityV7.class::cast)
            .toList();
    }
}
