package io.arenadata.adcc.common.enums.audit.operation;

/**
 * Outcome of an audited operation; stored by name as audit_operation_result. DENIED marks a call
 * refused for lack of rights, FAILED any other error.
 */
public enum AuditOperationResult {
    SUCCESS,
    FAILED,
    DENIED
}
