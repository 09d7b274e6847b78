package io.arenadata.adcc.ui.domains.job.service;

/**
 * The scheduler's session monitoring job.
 */
public interface SessionMonitoringJobService {

    /**
     * Starts the job with the update period of the SESSIONS config group.
     */
    void enable(int interval);

    void disable();
}
