package io.arenadata.adcc.ui.domains.job.service;

import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;

/**
 * The scheduler's data clean-up job: how long metrics are kept and how often they are removed.
 */
public interface DataCleanupService {

    CleanupJobInfoUIDto getPolicy();

    void setPolicy(QueryTimePolicyUIDto policy);

    void disable();
}
