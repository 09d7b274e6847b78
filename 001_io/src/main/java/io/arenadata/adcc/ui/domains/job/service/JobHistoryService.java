/*
 * Interface for reading recorded job runs: get takes a criteria DTO and returns the matching
 * history entries as UI DTOs.
 */
package io.arenadata.adcc.ui.domains.job.service;

import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryUIDto;

import java.util.Collection;

public interface JobHistoryService {

    Collection<JobHistoryUIDto> get(JobHistoryCriteriaDto criteriaDto);
}
