package io.arenadata.adcc.adb.core;

import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;

import java.util.Optional;

/**
 * Connection data and ADB major version of the registered clusters.
 */
public interface ClusterInfoProvider {

    /**
     * Empty when no cluster has this id.
     */
    Optional<ClusterInfo> get(int clusterId);

    record ClusterInfo(int clusterId, DatabaseConnectionDto connection, Integer version) {
    }
}
