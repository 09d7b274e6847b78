/*
 * Immutable job-history row sent to the UI. JobHistoryServiceImpl fills it from a
 * JobHistoryEntity, whose errorMsg becomes errorMessage.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto.history;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * UI model history
 */
@Getter
@AllArgsConstructor
public class JobHistoryUIDto {
    private final String jobName;
    private final String jobGroup;
    private final String hostId;
    private final String status;
    private final Timestamp startDate;
    private final Timestamp endDate;
    private final String errorMessage;

}
