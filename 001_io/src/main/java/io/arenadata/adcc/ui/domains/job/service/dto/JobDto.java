/*
 * Service-layer immutable holder for a job's name, description, previous and next fire times, and
 * previous status.
 */
package io.arenadata.adcc.ui.domains.job.service.dto;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class JobDto {
    private final String name;
    private final String description;
    private final Timestamp prevFireTime;
    private final Timestamp nextFireTime;
    private final String prevStatus;
}
