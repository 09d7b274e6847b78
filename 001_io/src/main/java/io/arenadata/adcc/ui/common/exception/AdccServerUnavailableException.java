package io.arenadata.adcc.ui.common.exception;

/**
 * No ADCC server answered; answered with 503 Service Unavailable.
 */
public class AdccServerUnavailableException extends ServiceUnavailableException {
    public AdccServerUnavailableException() {
        super("ADCC server is unavailable");
    }
}
