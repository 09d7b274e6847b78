package io.arenadata.adcc.common.exception;

/**
 * Unchecked application error, e.g. to carry a checked failure out of a callback.
 */
public class AdccException extends RuntimeException {

    public AdccException(String message) {
        super(message);
    }
}
