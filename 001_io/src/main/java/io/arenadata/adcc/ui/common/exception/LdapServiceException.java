package io.arenadata.adcc.ui.common.exception;

/**
 * A request to the LDAP directory failed; answered with 503 Service Unavailable and the cause's
 * message.
 */
public class LdapServiceException extends ServiceUnavailableException {
    public LdapServiceException(final Throwable cause) {
        super("LDAP service error: " + cause.getMessage(), cause);
    }
}
