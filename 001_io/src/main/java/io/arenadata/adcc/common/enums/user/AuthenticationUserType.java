package io.arenadata.adcc.common.enums.user;

/**
 * How a user session was authenticated: LOCAL for database users of this application, AD for
 * directory (LDAP) users, SYSTEM for cluster system users.
 */
public enum AuthenticationUserType {
    LOCAL,
    AD,
    SYSTEM
}
