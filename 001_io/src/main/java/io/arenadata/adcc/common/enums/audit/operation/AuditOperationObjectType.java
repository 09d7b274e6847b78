package io.arenadata.adcc.common.enums.audit.operation;

/**
 * Kind of object an audited operation acts on; stored by name in
 * audit_object_operation.object_type.
 */
public enum AuditOperationObjectType {
    USER,
    USER_SESSION,
    USER_FORBIDDEN_DB,
    LDAP_MAPPING,
    SYSTEM_USER,
    CLUSTER,
    CLUSTER_SESSION,
    TRANSACTION,
    RESOURCE_GROUP,
    SYSTEM_SETTINGS,
    METRICS_EXPORT,
    DATA_CLEANUP
}
