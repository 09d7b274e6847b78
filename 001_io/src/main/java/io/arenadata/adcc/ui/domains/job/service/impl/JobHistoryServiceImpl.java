/*
 * Answers job-history queries. The criteria are turned into a predicate by
 * CriteriaPredicateFactory, the DAO receives both the raw criteria and that predicate, and each
 * returned JobHistoryEntity is copied into a JobHistoryUIDto.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.job.dao.JobHistoryDao;
import io.arenadata.adcc.ui.domains.job.dao.entity.JobHistoryEntity;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryUIDto;
import io.arenadata.adcc.ui.domains.job.service.JobHistoryService;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class JobHistoryServiceImpl implements JobHistoryService {
    private final JobHistoryDao jobHistoryDao;
    private final CriteriaPredicateFactory<JobHistoryCriteriaDto, JobHistoryEntity> predicateFactory;

    @Override
    public Collection<JobHistoryUIDto> get(final JobHistoryCriteriaDto criteriaDto) {
        // Keeps the DAO's row order and returns an unmodifiable list, which is empty when nothing
        // matches.
        return jobHistoryDao.getHistory(criteriaDto, predicateFactory.create(criteriaDto))
                .stream()
                .map(this::transform)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Fields are copied positionally, so their order must match JobHistoryUIDto's all-args
     * constructor; errorMsg fills errorMessage.
     */
    private JobHistoryUIDto transform(final JobHistoryEntity input) {
        return new JobHistoryUIDto(
                input.getJobName(),
                input.getJobGroup(),
                input.getHostId(),
                input.getStatus(),
                input.getStartDate(),
                input.getEndDate(),
                input.getErrorMsg()
        );
    }
}
