/*
 * Lists the changeable resource group settings, each tagged with the ADB versions that support it,
 * and gives the SQL name and value literal used for it.
 */
package io.arenadata.adcc.adb.resourcegroups;

import io.arenadata.common.StorageVersion;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.lang3.ObjectUtils;

@Getter
public enum ResourceGroupConfigAttribute {
    CONCURRENCY(Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    CPUSET(Set.of(StorageVersion.ADB_6, StorageVersion.ADB_7)),
    MEMORY_LIMIT(Set.of(StorageVersion.ADB_6)),
    CPU_RATE_LIMIT(Set.of(StorageVersion.ADB_6)),
    MEMORY_SHARED_QUOTA(Set.of(StorageVersion.ADB_6)),
    MEMORY_SPILL_RATIO(Set.of(StorageVersion.ADB_6)),
    /**
     * On ADB 7 this constant is written as MEMORY_LIMIT, the same name the ADB 6 constant uses;
     * their version sets do not overlap.
     */
    MEMORY_LIMIT_MB("MEMORY_LIMIT", Set.of(StorageVersion.ADB_7)),
    CPU_MAX_PERCENT(Set.of(StorageVersion.ADB_7)),
    CPU_WEIGHT(Set.of(StorageVersion.ADB_7)),
    MIN_COST(Set.of(StorageVersion.ADB_7)),
    IO_LIMIT(Set.of(StorageVersion.ADB_7));

    /**
     * Null for every constant except MEMORY_LIMIT_MB, so most names come from name().
     */
    private String attributeName;
    private Set<StorageVersion> supportedVersions;

    ResourceGroupConfigAttribute(String attributeName, Set<StorageVersion> supportedVersions) {
        this.attributeName = attributeName;
        this.supportedVersions = supportedVersions;
    }

    ResourceGroupConfigAttribute(Set<StorageVersion> supportedVersions) {
        this(null, supportedVersions);
    }

    public String getAttributeName() {
        // Example: MEMORY_LIMIT_MB gives "MEMORY_LIMIT" and CPU_WEIGHT gives "CPU_WEIGHT"; this
        // explicit getter replaces the one Lombok would generate.
        return ObjectUtils.firstNonNull(attributeName, this.name()).toString();
    }

    public String formatValue(Object attrValue) {
        // Only CPUSET and IO_LIMIT values are wrapped in single quotes, so "0-3" becomes "'0-3'",
        // while 20 stays "20"; a null value for the other constants throws NullPointerException.
        if (CPUSET == this || IO_LIMIT == this) {
            return "'" + attrValue + "'";
        }
        return attrValue.toString();
    }

    /**
     * Example: ADB_6 yields six constants, from CONCURRENCY to MEMORY_SPILL_RATIO, and ADB_7
     * yields seven, including MEMORY_LIMIT_MB and IO_LIMIT.
     */
    public static Set<ResourceGroupConfigAttribute> forStorageVersion(StorageVersion version) {
        return Arrays.stream(ResourceGroupConfigAttribute.values())
            .filter(attr -> attr.supportedVersions.contains(version))
            .collect(Collectors.toSet());

    }
}
