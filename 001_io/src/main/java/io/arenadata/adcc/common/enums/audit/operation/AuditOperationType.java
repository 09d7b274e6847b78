package io.arenadata.adcc.common.enums.audit.operation;

/**
 * Kind of an audited operation; stored by name in audit_object_operation.operation_type.
 */
public enum AuditOperationType {
    CREATE,
    UPDATE,
    DELETE,
    ACTUALIZE,
    TERMINATE,
    CANCEL,
    DISABLE
}
