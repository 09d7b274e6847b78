package io.arenadata.adcc.ui.security;

/**
 * Where a logged-in user was authenticated: a cluster's system user, a user of the application's
 * database or an LDAP user.
 */
public enum AuthType {
    SYSTEM,
    DATABASE,
    LDAP
}
