package io.arenadata.adcc.common.enums.cluster;

import io.arenadata.common.StorageVersion;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Settings of the ADCC extension on a cluster, in the order the UI lists them. The name is the
 * setting name in pg_settings. Only configurable settings may be read and set through the cluster
 * GUC endpoints.
 */
@Getter
@RequiredArgsConstructor
public enum ClusterGuc {
    ADCC_MONITOR_INNER_QUERIES("adcc.monitor_inner_queries", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_MONITOR_UTILITY_INNER_QUERIES("adcc.monitor_utility_inner_queries", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_EXPLAIN_LOG_ANALYZE("adcc.explain_log_analyze", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_EXPLAIN_LOG_BUFFERS("adcc.explain_log_buffers", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_EXPLAIN_LOG_TIMING("adcc.explain_log_timing", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_EXPLAIN_LOG_VERBOSE("adcc.explain_log_verbose", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_EXPLAIN_LOG_MIN_DURATION("adcc.explain_log_min_duration", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    ADCC_POOL_WAITS("adcc.pool_waits", true, Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7));

    private final String name;
    private final boolean configurable;
    private final Set<StorageVersion> supportedVersions;

    /**
     * Configurable settings in declaration order.
     */
    public static List<ClusterGuc> configurable() {
        return Arrays.stream(values())
                .filter(ClusterGuc::isConfigurable)
                .toList();
    }

    /**
     * Position of the setting with this name in the declaration order; an unknown name throws
     * IllegalArgumentException.
     */
    public static int getIndexByName(String name) {
        for (ClusterGuc guc : values()) {
            if (guc.name.equals(name)) {
                return guc.ordinal();
            }
        }
        throw new IllegalArgumentException("Unknown cluster guc '" + name + "'");
    }
}
