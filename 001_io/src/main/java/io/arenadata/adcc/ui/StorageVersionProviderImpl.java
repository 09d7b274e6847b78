/*
 * Looks up and caches the ADB storage version of each cluster by its id. On the first request for
 * an id, it loads the cluster through ClusterService and matches its version string. The Optional
 * result, even an empty one, stays in the concurrent map for later calls.
 */
package io.arenadata.adcc.ui;

import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.StorageVersionProvider;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class StorageVersionProviderImpl implements StorageVersionProvider {
    private final ClusterService clusterService;

    private final ConcurrentMap<Integer, Optional<StorageVersion>> versionsByCluster = new ConcurrentHashMap<>();

    @Override
    public Optional<StorageVersion> get(int clusterId) {
        // computeIfAbsent runs find at most once per id while a value is stored. If getById
        // throws, nothing is cached and the next call tries again.
        return versionsByCluster.computeIfAbsent(clusterId, this::find);
    }

    private Optional<StorageVersion> find(int clusterId) {
        ClusterDto cluster = clusterService.getById(clusterId);
        return StorageVersion.find(StorageVersion.StorageType.ADB, cluster.getVersion());
    }
}
