package io.arenadata.adcc.ui.domains.job.dao;

import io.arenadata.adcc.ui.domains.job.dao.dto.QuartzTriggerDaoDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringCriteriaDto;

import java.util.Collection;

/**
 * Read access to the scheduler's Quartz job store tables.
 */
public interface QuartzUIDao {

    Collection<QuartzTriggerDaoDto> getTriggers(JobMonitoringCriteriaDto criteriaDto);

    Collection<String> getJobNames();
}
