/*
 * Registers one Spring bean per ADB 6 resource group metric. Each bean is a
 * ResourceGroupV6MetricHandler built by the private handler helper from the shared statistic
 * service, the shared DAO, the metric type and a getter that turns a ResourceGroupStatusEntityV6
 * row into a Number. The beans differ only in the type and the getter they pair. Adding a metric
 * therefore means adding one bean method with a new type and its getter.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.metrics;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.v6.ResourceGroupStatusEntityV6;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricHandler;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;

import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The metric handlers of ADB 6 clusters, one per metric of the ADB 6 status rows.
 */
@Configuration
@RequiredArgsConstructor
public class ResourceGroupV6MetricHandlers {
    /**
     * Injected through the Lombok-generated constructor and handed on unchanged, so every handler
     * here shares this one service instance.
     */
    private final StatisticCommonService statisticCommonService;
    /**
     * Likewise shared by all handlers built here.
     */
    private final ResourceGroupDao resourceGroupDao;

    @Bean
    public ResourceGroupMetricHandler cpuV6MetricHandler() {
        // The method reference is widened to Function<ResourceGroupStatusEntityV6, Number>, so any
        // numeric column getter fits.
        return handler(ResourceGroupMetricType.CPU, ResourceGroupStatusEntityV6::getCpu);
    }

    @Bean
    public ResourceGroupMetricHandler memoryUsedV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_USED, ResourceGroupStatusEntityV6::getMemoryUsed);
    }

    @Bean
    public ResourceGroupMetricHandler memoryAvailableV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_AVAILABLE, ResourceGroupStatusEntityV6::getMemoryAvailable);
    }

    @Bean
    public ResourceGroupMetricHandler memoryQuotaUsedV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_QUOTA_USED, ResourceGroupStatusEntityV6::getMemoryQuotaUsed);
    }

    @Bean
    public ResourceGroupMetricHandler memoryQuotaAvailableV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_QUOTA_AVAILABLE, ResourceGroupStatusEntityV6::getMemoryQuotaAvailable);
    }

    @Bean
    public ResourceGroupMetricHandler memorySharedUsedV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_SHARED_USED, ResourceGroupStatusEntityV6::getMemorySharedUsed);
    }

    @Bean
    public ResourceGroupMetricHandler memorySharedAvailableV6MetricHandler() {
        return handler(ResourceGroupMetricType.MEMORY_SHARED_AVAILABLE, ResourceGroupStatusEntityV6::getMemorySharedAvailable);
    }

    /**
     * Every bean method creates its handler here and nowhere else, so a change to the handler's
     * constructor touches only this line.
     */
    private ResourceGroupMetricHandler handler(ResourceGroupMetricType type,
                                               Function<ResourceGroupStatusEntityV6, Number> valueSource) {
        return new ResourceGroupV6MetricHandler(type, statisticCommonService, resourceGroupDao, valueSource);
    }
}
