/*
 * Data access for job history. getHistory passes the table criteria and a predicate provider
 * through Transformers.criteriaDto to the shared search executor and returns its rows.
 * getLastExecutionTimeForJob runs a JPQL query on the entity manager to find when the named job
 * last finished. It returns that time as epoch milliseconds, or null when no finished run exists.
 */
package io.arenadata.adcc.ui.domains.job.dao.impl;

import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.job.dao.JobHistoryDao;
import io.arenadata.adcc.ui.domains.job.dao.entity.JobHistoryEntity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;

import java.util.Collection;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@AllArgsConstructor
public class JobHistoryDaoImpl implements JobHistoryDao {
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    @Override
    public Collection<JobHistoryEntity> getHistory(final TableCriteriaDto tableCriteriaDto,
                                                   final PredicateProvider<JobHistoryEntity> predicateProvider) {
        return searchExecutor.execute(Transformers.criteriaDto(
                JobHistoryEntity.class,
                predicateProvider,
                tableCriteriaDto
        ));
    }

    @Override
    public Long getLastExecutionTimeForJob(String jobName) {
        try {
            // Rows with a null endDate are excluded, so runs that have not finished are ignored.
            // Sorting descending puts the latest end time first.
            TypedQuery<Date> query = entityManager.createQuery(
                    "select jh.endDate from JobHistoryEntity jh " +
                            "where jh.jobName = :jobName and jh.endDate is not null " +
                            "order by jh.endDate desc",
                    Date.class);

            query.setParameter("jobName", jobName);
            // Limiting the query to one row makes getSingleResult safe when the job has several
            // finished runs.
            query.setMaxResults(1);
            // When no row matches, this throws NoResultException, which the catch below turns into
            // null.
            Date result = query.getSingleResult();

            // Date.getTime() gives milliseconds since the epoch.
            return result.getTime();
        } catch (NoResultException e) {
            return null;
        }
    }
}
