/*
 * Immutable UI view of a scheduled job: its name, description, previous and next fire times, and
 * the status of its previous run.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto.monitoring;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * ui-model monitoring
 */
@Getter
@AllArgsConstructor
public class JobMonitoringUIDto {
    private final String name;
    private final String description;
    private final Timestamp prevFireTime;
    private final Timestamp nextFireTime;
    private final String prevStatus;
}
