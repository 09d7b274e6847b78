package io.arenadata.adcc.common.enums.audit.auth;

/**
 * Where an authorization took place; stored by name in audit_auth.auth_type. ADCC and ADCC_LDAP
 * are logins to this application, ADB marks logins to a cluster, whose connection details are kept
 * in audit_auth_adb.
 */
public enum AuditAuthType {
    ADCC,
    ADCC_LDAP,
    ADB
}
