package io.arenadata.adcc.ui.common.exception;

/**
 * Writing GUC values on a cluster failed; answered with 500 Internal Server Error and the failure's
 * message.
 */
public class SetClusterGucCommandException extends RuntimeException {
    public SetClusterGucCommandException(final String message) {
        super(message);
    }
}
