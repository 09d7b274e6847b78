package io.arenadata.adcc.common.enums.audit.auth;

/**
 * Outcome of an authorization audit record; stored by name in audit_auth.result.
 */
public enum AuditAuthResult {
    SUCCESS,
    FAILED
}
