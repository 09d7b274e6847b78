/*
 * Holds a case-insensitive job-name filter and a paging window for job monitoring, replacing an
 * absent limit or offset with a default.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto.monitoring;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;

import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class JobMonitoringCriteriaDto {
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_OFFSET = 0;

    @Schema(description = "Case insensitive and partial filter by job name")
    private final String jobName;
    /**
     * The bound of 100 is enforced only when bean validation runs on this object; the default of
     * 10 lies within it.
     */
    @Max(100)
    @Schema(example = "5", defaultValue = "10", description = "Result size limit")
    private final Integer limit;
    @Schema(example = "5", defaultValue = "0", description = "Slice of the first item in the collection to return")
    private final Integer offset;

    /**
     * A null limit becomes 10 and a null offset becomes 0, so those getters never return null. For
     * example, ("etl", null, 20) yields limit 10 and offset 20. jobName is kept as given, possibly
     * null.
     */
    public JobMonitoringCriteriaDto(String jobName, Integer limit, Integer offset) {
        this.jobName = jobName;
        this.limit = Objects.requireNonNullElse(limit, DEFAULT_LIMIT);
        this.offset = Objects.requireNonNullElse(offset, DEFAULT_OFFSET);
    }

}
