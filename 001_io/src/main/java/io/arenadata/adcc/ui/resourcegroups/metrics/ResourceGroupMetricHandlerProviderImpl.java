/*
 * Resolves a metric handler in two steps: first the cluster's storage version, then the first
 * injected handler whose type matches and whose supported versions contain that version.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.arenadata.common.StorageVersionProvider;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ResourceGroupMetricHandlerProviderImpl implements ResourceGroupMetricHandlerProvider {
    private final StorageVersionProvider storageVersionProvider;
    /**
     * If two handlers serve the same type and version, findFirst takes whichever comes first in
     * this collection.
     */
    private final Collection<ResourceGroupMetricHandler> handlers;

    @Override
    public Optional<ResourceGroupMetricHandler> getHandler(int clusterId, ResourceGroupMetricType metricType) {
        return storageVersionProvider.get(clusterId)
            .flatMap(version -> handlers.stream()
                .filter(handler -> handler.getType() == metricType)
                .filter(handler -> handler.getSupportedVersions().contains(version))
                .findFirst());
    }
}
