/*
 * Turns a job history criteria DTO into a PredicateProvider for the DAO to apply later. Each given
 * criterion adds one predicate. The lambda returns the list rather than one combined predicate, so
 * how they are joined is up to the code that runs the provider.
 */
package io.arenadata.adcc.ui.domains.job.factory.impl;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.job.dao.entity.JobHistoryEntity;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.HOST_ID_PARAM_NAME;
import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.JOB_GROUP_PARAM_NAME;
import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.JOB_NAME_PARAM_NAME;
import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.START_DATE_PARAM_NAME;
import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.STATUS_PARAM_NAME;

/**
 * Filter of the job history table. Each criterion is applied only when given.
 */
@Component
public class JobHistoryPredicateFactory implements CriteriaPredicateFactory<JobHistoryCriteriaDto, JobHistoryEntity> {

    /**
     * The criteria DTO is captured by the lambda, so its getters are read when the provider runs,
     * not when create is called.
     */
    @Override
    public PredicateProvider<JobHistoryEntity> create(final JobHistoryCriteriaDto criteriaDto) {
        return (criteriaBuilder, root) -> {
            // A new list is built on each run, so the provider can be invoked more than once
            // without predicates piling up.
            List<Predicate> predicates = new ArrayList<>();
            // job names: exact names, IN
            Optional.ofNullable(criteriaDto.getJobName())
                    .filter(names -> !names.isEmpty())
                    .ifPresent(names -> predicates.add(root.get(JOB_NAME_PARAM_NAME).in(names)));
            // job group and host: partial, case insensitive
            Optional.ofNullable(criteriaDto.getJobGroup())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get(JOB_GROUP_PARAM_NAME), value)));
            // Blank values are skipped like null: a hostId of only spaces adds nothing, while
            // "node1" adds a match.
            Optional.ofNullable(criteriaDto.getHostId())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get(HOST_ID_PARAM_NAME), value)));
            // statuses: IN
            Optional.ofNullable(criteriaDto.getStatuses())
                    .filter(statuses -> !statuses.isEmpty())
                    .ifPresent(statuses -> predicates.add(root.get(STATUS_PARAM_NAME).in(statuses)));
            // start date range
            CriteriaPredicateFactoryUtils.getTimePredicate(criteriaBuilder, root.get(START_DATE_PARAM_NAME), criteriaDto.getStartDateRange())
                    .ifPresent(predicates::add);
            // With no criteria given, the list is empty.
            return predicates;
        };
    }
}
