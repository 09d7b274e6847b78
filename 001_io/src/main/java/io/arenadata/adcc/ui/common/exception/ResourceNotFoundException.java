package io.arenadata.adcc.ui.common.exception;

/**
 * The requested object does not exist; answered with 404 Not Found.
 */
public class ResourceNotFoundException extends RuntimeException {
    public ResourceNotFoundException(final String message) {
        super(message);
    }
}
