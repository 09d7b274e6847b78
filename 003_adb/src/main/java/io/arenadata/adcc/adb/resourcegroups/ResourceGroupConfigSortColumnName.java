/*
 * Maps each sortable column of the configuration list between its API name and the SQL expression
 * to order by, together with the ADB versions that have it. The criteria object turns a chosen
 * constant into SQL, fromValue parses the API name, and forStorageVersion lists the names valid
 * for one version.
 */
package io.arenadata.adcc.adb.resourcegroups;

import io.arenadata.common.StorageVersion;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ResourceGroupConfigSortColumnName {
    GROUP_ID("groupId", "groupid", Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    GROUP_NAME("resourceGroup", "groupname", Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    /**
     * The ::int casts make ordering numeric for these columns, so 9 sorts before 10.
     */
    CONCURRENCY("concurrency", "concurrency::int", Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    CPU_RATE_LIMIT("cpuRateLimit", "cpu_rate_limit::int", Set.of(StorageVersion.ADB_6)),
    /**
     * Unlike the attribute enum, memLimit is sortable on both ADB 6 and ADB 7.
     */
    MEMORY_LIMIT("memLimit", "memory_limit::int", Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    MEMORY_AUDITOR("memAuditor", "memory_auditor", Set.of(StorageVersion.ADB_6)),
    MEMORY_SHARED_QUOTA("memSharedQuota", "memory_shared_quota::int", Set.of(StorageVersion.ADB_6)),
    MEMORY_SPILL_RATIO("memSpillRatio", "memory_spill_ratio::int", Set.of(StorageVersion.ADB_6)),
    CPU_MAX_PERCENT("cpuMaxPercent", "cpu_max_percent::int", Set.of(StorageVersion.ADB_7)),
    CPU_WEIGHT("cpuWeight", "cpu_weight::int", Set.of(StorageVersion.ADB_7)),
    MIN_COST("minCost", "min_cost::int", Set.of(StorageVersion.ADB_7));

    private final String value;
    private final String sqlValue;
    private final Set<StorageVersion> supportedVersions;

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matches the API name exactly and case-sensitively, so "memLimit" gives MEMORY_LIMIT, while
     * "MEMORY_LIMIT", null or an unknown name throw IllegalArgumentException.
     */
    public static ResourceGroupConfigSortColumnName fromValue(String value) {
        for (ResourceGroupConfigSortColumnName b : ResourceGroupConfigSortColumnName.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    /**
     * Returns API names, not constants; for example, ADB_7 gives groupId, resourceGroup,
     * concurrency, memLimit, cpuMaxPercent, cpuWeight and minCost.
     */
    public static Set<String> forStorageVersion(StorageVersion version) {
        return Arrays.stream(ResourceGroupConfigSortColumnName.values())
            .filter(col -> col.supportedVersions.contains(version))
            .map(ResourceGroupConfigSortColumnName::getValue)
            .collect(Collectors.toSet());
    }

}
