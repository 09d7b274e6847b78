package io.arenadata.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Base of the proxies that route each call to the component serving the cluster's storage
 * version. The first component whose supported versions contain that version is used; a cluster
 * with an unknown version, or a version no component serves, gets none.
 */
@Slf4j
public abstract class ComponentProxySupport<T extends StorageVersionDependent> implements StorageVersionDependent {
    private final StorageVersionProvider versionProvider;
    private final Collection<T> components;

    protected ComponentProxySupport(StorageVersionProvider versionProvider, Collection<T> components) {
        this.versionProvider = versionProvider;
        this.components = List.copyOf(components);
    }

    /**
     * Every version that at least one component serves.
     */
    @Override
    public Set<StorageVersion> getSupportedVersions() {
        return components.stream()
            .flatMap(component -> component.getSupportedVersions().stream())
            .collect(Collectors.toSet());
    }

    /**
     * Does nothing but log a warning when no component serves the cluster.
     */
    protected void runForCluster(int clusterId, Consumer<T> action) {
        findForCluster(clusterId).ifPresentOrElse(action,
            () -> log.warn("No component for cluster {} with version {}", clusterId, versionProvider.get(clusterId)));
    }

    /**
     * Empty when no component serves the cluster or the function returns null.
     */
    protected <R> Optional<R> applyForCluster(int clusterId, Function<T, R> function) {
        return findForCluster(clusterId).map(function);
    }

    /**
     * Groups the clusters by the component serving them and calls the function once per component
     * with its clusters. Clusters no component serves are left out; the results are joined in the
     * order in which each component's first cluster comes.
     */
    protected <R> Collection<R> applyForClusters(Collection<Integer> clusterIds,
                                                 BiFunction<T, Collection<Integer>, Collection<R>> function) {
        Map<T, List<Integer>> clustersByComponent = new LinkedHashMap<>();
        clusterIds.forEach(clusterId -> findForCluster(clusterId).ifPresent(component ->
            clustersByComponent.computeIfAbsent(component, key -> new ArrayList<>()).add(clusterId)));

        List<R> result = new ArrayList<>();
        clustersByComponent.forEach((component, clusters) -> result.addAll(function.apply(component, clusters)));
        return result;
    }

    private Optional<T> findForCluster(int clusterId) {
        return versionProvider.get(clusterId)
            .flatMap(version -> components.stream()
                .filter(component -> component.getSupportedVersions().contains(version))
                .findFirst());
    }
}
