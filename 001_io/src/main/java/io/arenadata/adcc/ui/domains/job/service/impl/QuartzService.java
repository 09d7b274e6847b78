/*
 * Serves job monitoring from Quartz data: trigger rows fetched through the DAO for the given
 * criteria are mapped one by one into job DTOs, job names come straight from the DAO, and a cron
 * expression counts as valid when Quartz can build a schedule from it. Marked @Primary, so it is
 * the JobService injected where more than one implementation is present.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import io.arenadata.adcc.ui.domains.job.dao.QuartzUIDao;
import io.arenadata.adcc.ui.domains.job.dao.dto.QuartzTriggerDaoDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringCriteriaDto;
import io.arenadata.adcc.ui.domains.job.service.JobService;
import io.arenadata.adcc.ui.domains.job.service.dto.JobDto;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.quartz.CronScheduleBuilder;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
@RequiredArgsConstructor
public class QuartzService implements JobService {
    public static final String ERROR_STATE = "ERROR";

    private final QuartzUIDao quartzUIDao;

    @Override
    public Collection<JobDto> get(JobMonitoringCriteriaDto criteriaDto) {
        return quartzUIDao.getTriggers(criteriaDto).stream()
                .map(this::toJobDto)
                .toList();
    }

    @Override
    public Collection<String> getNames() {
        return quartzUIDao.getJobNames();
    }

    @Override
    public Optional<String> validateCronExpression(final String cronExpression) {
        try {
            CronScheduleBuilder.cronSchedule(cronExpression)
                    .build();
            // An empty result means the expression parsed; a present value is the error text that
            // callers report.
            return Optional.empty();
        } catch (Exception e) {
            return Optional.of(e.getCause().getMessage());
        }
    }

    /**
     * Fire times are wrapped in Timestamp as millisecond values, and the state collapses to two
     * values: a trigger in ERROR stays "ERROR", while any other state, e.g. "PAUSED" or "WAITING",
     * is shown as "SUCCESS".
     */
    private JobDto toJobDto(final QuartzTriggerDaoDto input) {
        return new JobDto(input.getJobName(),
                input.getDescription(),
                new Timestamp(input.getPrevFireTime()),
                new Timestamp(input.getNextFireTime()),
                ERROR_STATE.equals(input.getTriggerState()) ? ERROR_STATE : "SUCCESS");
    }

}
