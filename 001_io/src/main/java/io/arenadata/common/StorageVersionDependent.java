package io.arenadata.common;

import java.util.Set;

/**
 * A component that works only with the storage versions it lists.
 */
public interface StorageVersionDependent {

    Set<StorageVersion> getSupportedVersions();
}
