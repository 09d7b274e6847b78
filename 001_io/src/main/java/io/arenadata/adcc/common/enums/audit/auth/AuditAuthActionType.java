package io.arenadata.adcc.common.enums.audit.auth;

/**
 * Action of an authorization audit record; stored by name in audit_auth.type.
 */
public enum AuditAuthActionType {
    AUTH,
    LOGOUT,
    SESSION_EXPIRED,
    SESSION_TERMINATED
}
