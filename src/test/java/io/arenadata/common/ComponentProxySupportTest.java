/*
 * Checks that ComponentProxySupport routes each cluster to the component whose supported versions
 * include the cluster's storage version, as reported by the provider lambda over the versions map.
 * Clusters with no known version reach no component.
 */
package io.arenadata.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ComponentProxySupportTest {

    private record Component(String name, Set<StorageVersion> getSupportedVersions) implements StorageVersionDependent {
    }

    private static class Proxy extends ComponentProxySupport<Component> {
        Proxy(StorageVersionProvider provider, Collection<Component> components) {
            super(provider, components);
        }
    }

    private final Component v6 = new Component("v6", Set.of(StorageVersion.ADB_6));
    private final Component v7 = new Component("v7", Set.of(StorageVersion.ADB_7));
    // Cluster 1 is ADB 6, cluster 2 ADB 7, any other has no known version.
    private final Map<Integer, StorageVersion> versions = Map.of(1, StorageVersion.ADB_6, 2, StorageVersion.ADB_7);
    private final Proxy proxy = new Proxy(id -> Optional.ofNullable(versions.get(id)), List.of(v6, v7));

    @Test
    void routesEachClusterToTheComponentOfItsVersion() {
        assertEquals(Optional.of("v6"), proxy.applyForCluster(1, Component::name));
        assertEquals(Optional.of("v7"), proxy.applyForCluster(2, Component::name));
        // Cluster 3 has no version, so no component applies and the result is empty.
        assertEquals(Optional.empty(), proxy.applyForCluster(3, Component::name));

        List<String> ran = new ArrayList<>();
        proxy.runForCluster(2, component -> ran.add(component.name()));
        proxy.runForCluster(3, component -> ran.add(component.name()));
        assertEquals(List.of("v7"), ran);

        // The proxy reports the union of its components' versions.
        assertEquals(Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7), proxy.getSupportedVersions());
    }

    @Test
    void groupsClustersByComponentAndJoinsResults() {
        Collection<String> result = proxy.applyForClusters(List.of(1, 2, 3, 1),
            (component, clusters) -> List.of(component.name() + clusters));

        // Clusters are grouped per component in list order, with duplicates kept and cluster 3
        // dropped, and the per-component results are joined in component order.
        assertEquals(List.of("v6[1, 1]", "v7[2]"), result);
        assertTrue(proxy.applyForClusters(List.of(3), (component, clusters) -> List.of(component.name())).isEmpty());
    }
}
