/*
 * Lists attribute names that appear in audit diffs; Jackson writes each constant as its value
 * string, and fromValue maps a string back to the constant. The values are all distinct, so a name
 * maps to at most one constant.
 */
package io.arenadata.adcc.common.enums.audit.operation;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Attribute named in an audit diff. The value is the name written into the stored diff JSON;
 * reading a record back maps it to the constant with fromValue.
 */
@Getter
@RequiredArgsConstructor
public enum AuditOperationFields {
    USER_USERNAME("username"),
    USER_ROLE("role"),
    USER_PASSWORD("password"),
    USER_STATUS("status"),
    /**
     * Unlike the other USER_ constants, whose values drop the prefix, this one keeps it: userType.
     */
    USER_TYPE("userType"),
    SESSION_ID("sessionId"),
    LOGIN_TIME("loginTime"),
    LDAP_GROUP_NAME("ldapGroupName"),
    FORBIDDEN_USER_DATABASES("forbiddenUserDatabases"),
    /**
     * CLUSTER maps to plain cluster; the other CLUSTER_ constants use a cluster-prefixed
     * camel-case name.
     */
    CLUSTER("cluster"),
    CLUSTER_JDBC_URL("clusterJdbcUrl"),
    CLUSTER_USERNAME("clusterUsername"),
    CLUSTER_PASSWORD("clusterPassword"),
    CLUSTER_DATABASES("clusterDatabases"),
    CLUSTER_DEFAULT("clusterDefault"),
    CLUSTER_ARCHIVED("clusterArchived"),
    CLUSTER_GUC("clusterGuc"),
    CLUSTER_EXPORT_DATABASES("clusterExportDatabases"),
    TRANSACTION_ID("transactionId"),
    TRANSACTION_RESOURCE_GROUP("transactionResourceGroup"),
    APP_CONFIG_PARAMETER_VALUE("appConfigParameterValue"),
    RESOURCE_GROUP_CONCURRENCY("resourceGroupConcurrency"),
    RESOURCE_GROUP_CPUSET("resourceGroupCpuset"),
    RESOURCE_GROUP_MEMORY_LIMIT("resourceGroupMemoryLimit"),
    RESOURCE_GROUP_CPU_RATE_LIMIT("resourceGroupCpuRateLimit"),
    RESOURCE_GROUP_MEMORY_SHARED_QUOTA("resourceGroupMemorySharedQuota"),
    RESOURCE_GROUP_MEMORY_SPILL_RATIO("resourceGroupMemorySpillRatio"),
    /**
     * Distinct from RESOURCE_GROUP_MEMORY_LIMIT: resourceGroupMemoryLimitMb and
     * resourceGroupMemoryLimit are separate names.
     */
    RESOURCE_GROUP_MEMORY_LIMIT_MB("resourceGroupMemoryLimitMb"),
    RESOURCE_GROUP_CPU_MAX_PERCENT("resourceGroupCpuMaxPercent"),
    RESOURCE_GROUP_CPU_WEIGHT("resourceGroupCpuWeight"),
    RESOURCE_GROUP_MIN_COST("resourceGroupMinCost"),
    RESOURCE_GROUP_IO_LIMIT("resourceGroupIoLimit"),
    EXPORT_CRON_EXPRESSION("exportCronExpression"),
    EXPORT_BATCH_SIZE("exportBatchSize"),
    EXPORT_DATABASE_URL("exportDatabaseUrl"),
    EXPORT_DATABASE_USERNAME("exportDatabaseUsername"),
    EXPORT_DATABASE_PASSWORD("exportDatabasePassword"),
    EXPORT_INTERVAL("exportInterval"),
    EXPORT_DELAY("exportDelay"),
    EXPORT_RESOURCE_GROUPS("exportResourceGroups"),
    EXPORT_SESSIONS("exportSessions"),
    EXPORT_ENABLED("exportEnabled"),
    DATA_CLEANUP_CRON_EXPRESSION("dataCleanupCronExpression"),
    DATA_CLEANUP_EXPIRE_DURATION("dataCleanupExpireDuration"),
    DATA_CLEANUP_BATCH_SIZE("dataCleanupBatchSize"),
    DATA_CLEANUP_ENABLED("dataCleanupEnabled");

    @JsonValue
    private final String value;

    /**
     * The constant whose value equals the name exactly, or null when there is none, so names from
     * other applications can pass through as they are.
     */
    public static AuditOperationFields fromValue(final String value) {
        for (AuditOperationFields field : values()) {
            // Exact, case-sensitive match: "username" gives USER_USERNAME but "Username" gives
            // null; a null argument matches nothing because equals on a string returns false for
            // null.
            if (field.value.equals(value)) {
                return field;
            }
        }
        // Not throwing means each caller must check the result for null before using it.
        return null;
    }
}
