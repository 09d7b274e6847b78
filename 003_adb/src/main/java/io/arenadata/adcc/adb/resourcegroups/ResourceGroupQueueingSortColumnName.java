/*
 * Lists the column names that queueing results may be sorted by, and ties each name to the storage
 * versions that accept it. Callers check a requested name with validateSortColumn, which builds
 * the allowed set through forStorageVersion. fromValue maps a name back to its constant.
 */
package io.arenadata.adcc.adb.resourcegroups;

import io.arenadata.common.StorageVersion;

import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import static io.arenadata.common.StorageVersion.ADB_6;
import static io.arenadata.common.StorageVersion.ADB_7;
import static java.util.Arrays.stream;
import static java.util.Objects.isNull;

@RequiredArgsConstructor
@Getter
public enum ResourceGroupQueueingSortColumnName {
    DATABASE("database", Set.of(ADB_6, ADB_7)),
    SESSION_ID("sessionId", Set.of(ADB_6, ADB_7)),
    PID("pid", Set.of(ADB_6, ADB_7)),
    USER_NAME("username", Set.of(ADB_6, ADB_7)),
    /**
     * Accepted only for ADB_6, so validating this name for ADB_7 throws.
     */
    QUEUEING_DURATION("queueingDuration", Set.of(ADB_6));

    private final String value;
    private final Set<StorageVersion> supportedVersions;

    /**
     * Returns the name used in requests, for example "sessionId" for SESSION_ID, not the constant
     * name.
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Searches the constants in order and matches case-sensitively; an unknown or null string
     * throws IllegalArgumentException.
     */
    public static ResourceGroupQueueingSortColumnName fromValue(String value) {
        return stream(values()).filter(b -> b.value.equals(value)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unexpected value '" + value + "'"));
    }

    public static void validateSortColumn(String sortColumnName, StorageVersion storageVersion) {
        // A null column means no sort was requested, so there is nothing to check.
        if (isNull(sortColumnName)) {
            return;
        }

        final Set<String> allowed = forStorageVersion(storageVersion);
        if (!allowed.contains(sortColumnName)) {
            throw new IllegalArgumentException(String.format(
                "The specified sort column '%s' does not exist for version '%s'. Available values: %s",
                sortColumnName, storageVersion, allowed
            ));
        }
    }

    private static Set<String> forStorageVersion(StorageVersion version) {
        return stream(values())
            .filter(col -> col.supportedVersions.contains(version))
            .map(ResourceGroupQueueingSortColumnName::getValue)
            .collect(Collectors.toSet());
    }
}
