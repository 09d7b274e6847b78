package io.arenadata.adcc.ui.domains.job.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.job.dao.entity.JobHistoryEntity;

import java.util.Collection;

/**
 * Runs of the scheduler's jobs as recorded in the job history table.
 */
public interface JobHistoryDao {

    Collection<JobHistoryEntity> getHistory(TableCriteriaDto tableCriteriaDto, PredicateProvider<JobHistoryEntity> predicateProvider);

    /**
     * End of the job's latest finished run in epoch milliseconds, or null when it never finished.
     */
    Long getLastExecutionTimeForJob(String jobName);
}
