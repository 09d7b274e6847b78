package io.arenadata.adcc.adb.core;

import io.arenadata.adcc.adb.cluster.AdbClusterDao;
import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.sessions.AdbSessionDao;
import io.arenadata.common.StorageVersionDependent;

/**
 * All operations on ADB clusters. An implementation bound to one cluster also checks and closes
 * its connection.
 */
public interface AdbDao extends AdbClusterDao, AdbResourceGroupDao, AdbSessionDao, StorageVersionDependent {

    /**
     * A DAO that serves no storage version can serve no cluster.
     */
    default boolean checkAvailability() {
        return !getSupportedVersions().isEmpty();
    }

    /**
     * Releases what the DAO holds; by default it holds nothing.
     */
    default void close() {
    }
}
