package io.arenadata.adcc.ui.common.exception;

/**
 * No scheduler service answered; answered with 503 Service Unavailable.
 */
public class SchedulerServiceUnavailableException extends ServiceUnavailableException {
    public SchedulerServiceUnavailableException() {
        super("Scheduler service is unavailable");
    }
}
