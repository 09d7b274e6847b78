package io.arenadata.common;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * A storage product and its major version, e.g. ADB_7 is ADB major version 7.
 */
public enum StorageVersion {
    ADB_6(StorageType.ADB, 6),
    ADB_7(StorageType.ADB, 7);

    public final StorageType storageType;
    public final int versionNumber;

    StorageVersion(StorageType storageType, int versionNumber) {
        this.storageType = storageType;
        this.versionNumber = versionNumber;
    }

    /**
     * Empty when the version is null or no constant has this type and major version.
     */
    public static Optional<StorageVersion> find(StorageType storageType, Integer versionNumber) {
        return Arrays.stream(values())
            .filter(version -> version.storageType == storageType)
            .filter(version -> Objects.equals(version.versionNumber, versionNumber))
            .findFirst();
    }

    public enum StorageType {
        ADB
    }
}
