package io.arenadata.adcc.ui.resourcegroups.metrics;

import java.util.Optional;

/**
 * Finds the handler of a metric type for a cluster's storage version.
 */
public interface ResourceGroupMetricHandlerProvider {

    /**
     * Empty when the cluster's version is unknown or no handler serves the type on that version.
     */
    Optional<ResourceGroupMetricHandler> getHandler(int clusterId, ResourceGroupMetricType metricType);
}
