package io.arenadata.common;

import java.util.Optional;

/**
 * Gives the storage version of a cluster; empty when it is not known.
 */
public interface StorageVersionProvider {

    Optional<StorageVersion> get(int clusterId);
}
