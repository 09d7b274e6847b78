package io.arenadata.adcc.common.enums.audit.operation;

/**
 * Application whose operations are audited: this application itself, or ADBM, which posts its
 * records through the audit API. Stored by name in audit_object_operation.application_type.
 */
public enum AuditOperationApplicationType {
    ADCC,
    ADBM
}
