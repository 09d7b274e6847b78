package io.arenadata.adcc.ui.domains.job.service;

import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringCriteriaDto;
import io.arenadata.adcc.ui.domains.job.service.dto.JobDto;

import java.util.Collection;
import java.util.Optional;

/**
 * Scheduled jobs and their schedules.
 */
public interface JobService {

    Collection<JobDto> get(JobMonitoringCriteriaDto criteriaDto);

    Collection<String> getNames();

    /**
     * Empty when the expression is valid, otherwise the reason it is not.
     */
    Optional<String> validateCronExpression(String cronExpression);
}
