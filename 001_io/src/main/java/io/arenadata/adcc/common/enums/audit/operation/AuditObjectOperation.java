/*
 * Enumerates the audited operations of this application, each a distinct triple of object type,
 * operation type and application type, and find maps a triple back to its constant. Every constant
 * uses ADCC as its application, so any lookup with ADBM comes back empty. Because no two constants
 * share a triple, the first match find returns is the only one.
 */
package io.arenadata.adcc.common.enums.audit.operation;

import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationApplicationType.ADCC;

import java.util.Arrays;
import java.util.Optional;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Every audited operation as a triple of object type, operation type and application. Each triple
 * matches one row of the audit_object_operation catalog, which gives the id an audit record points
 * to.
 */
@Getter
@RequiredArgsConstructor
public enum AuditObjectOperation {
    USER_CREATE(AuditOperationObjectType.USER, AuditOperationType.CREATE, ADCC),
    USER_UPDATE(AuditOperationObjectType.USER, AuditOperationType.UPDATE, ADCC),
    USER_DELETE(AuditOperationObjectType.USER, AuditOperationType.DELETE, ADCC),
    /**
     * USER_SESSION and CLUSTER_SESSION are separate object types, so terminating an application
     * session and terminating a cluster session are audited as different operations.
     */
    USER_SESSION_TERMINATE(AuditOperationObjectType.USER_SESSION, AuditOperationType.TERMINATE, ADCC),
    USER_FORBIDDEN_DB_CREATE(AuditOperationObjectType.USER_FORBIDDEN_DB, AuditOperationType.CREATE, ADCC),
    USER_FORBIDDEN_DB_UPDATE(AuditOperationObjectType.USER_FORBIDDEN_DB, AuditOperationType.UPDATE, ADCC),
    USER_FORBIDDEN_DB_DELETE(AuditOperationObjectType.USER_FORBIDDEN_DB, AuditOperationType.DELETE, ADCC),
    LDAP_MAPPING_CREATE(AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.CREATE, ADCC),
    LDAP_MAPPING_UPDATE(AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.UPDATE, ADCC),
    LDAP_MAPPING_DELETE(AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.DELETE, ADCC),
    /**
     * ACTUALIZE occurs only here, so find with ACTUALIZE and any object type other than
     * LDAP_MAPPING is empty.
     */
    LDAP_MAPPING_ACTUALIZE(AuditOperationObjectType.LDAP_MAPPING, AuditOperationType.ACTUALIZE, ADCC),
    /**
     * SYSTEM_USER has no DELETE constant: find(SYSTEM_USER, DELETE, ADCC) returns empty.
     */
    SYSTEM_USER_CREATE(AuditOperationObjectType.SYSTEM_USER, AuditOperationType.CREATE, ADCC),
    SYSTEM_USER_UPDATE(AuditOperationObjectType.SYSTEM_USER, AuditOperationType.UPDATE, ADCC),
    CLUSTER_CREATE(AuditOperationObjectType.CLUSTER, AuditOperationType.CREATE, ADCC),
    CLUSTER_UPDATE(AuditOperationObjectType.CLUSTER, AuditOperationType.UPDATE, ADCC),
    CLUSTER_DELETE(AuditOperationObjectType.CLUSTER, AuditOperationType.DELETE, ADCC),
    CLUSTER_SESSION_TERMINATE(AuditOperationObjectType.CLUSTER_SESSION, AuditOperationType.TERMINATE, ADCC),
    /**
     * CANCEL exists only for transactions; TERMINATE appears for USER_SESSION, CLUSTER_SESSION and
     * TRANSACTION.
     */
    TRANSACTION_CANCEL(AuditOperationObjectType.TRANSACTION, AuditOperationType.CANCEL, ADCC),
    TRANSACTION_TERMINATE(AuditOperationObjectType.TRANSACTION, AuditOperationType.TERMINATE, ADCC),
    TRANSACTION_UPDATE(AuditOperationObjectType.TRANSACTION, AuditOperationType.UPDATE, ADCC),
    RESOURCE_GROUP_UPDATE(AuditOperationObjectType.RESOURCE_GROUP, AuditOperationType.UPDATE, ADCC),
    SYSTEM_SETTINGS_UPDATE(AuditOperationObjectType.SYSTEM_SETTINGS, AuditOperationType.UPDATE, ADCC),
    METRICS_EXPORT_UPDATE(AuditOperationObjectType.METRICS_EXPORT, AuditOperationType.UPDATE, ADCC),
    /**
     * DISABLE is paired only with METRICS_EXPORT and DATA_CLEANUP.
     */
    METRICS_EXPORT_DISABLE(AuditOperationObjectType.METRICS_EXPORT, AuditOperationType.DISABLE, ADCC),
    DATA_CLEANUP_UPDATE(AuditOperationObjectType.DATA_CLEANUP, AuditOperationType.UPDATE, ADCC),
    DATA_CLEANUP_DISABLE(AuditOperationObjectType.DATA_CLEANUP, AuditOperationType.DISABLE, ADCC);

    /**
     * find compares these with ==, which is equality for enum constants.
     */
    private final AuditOperationObjectType objectType;
    private final AuditOperationType operationType;
    private final AuditOperationApplicationType applicationType;

    /**
     * The operation with exactly this triple; empty when none matches or any part is null.
     */
    public static Optional<AuditObjectOperation> find(final AuditOperationObjectType objectType,
                                                      final AuditOperationType operationType,
                                                      final AuditOperationApplicationType applicationType) {
        // Scans all constants in declaration order. Each constant's three fields are non-null, so
        // a null argument never matches. Example: find(CLUSTER, DELETE, ADCC) gives
        // CLUSTER_DELETE, while find(CLUSTER, DELETE, ADBM) gives empty.
        return Arrays.stream(values())
                .filter(operation -> operation.objectType == objectType
                        && operation.operationType == operationType
                        && operation.applicationType == applicationType)
                .findFirst();
    }
}
