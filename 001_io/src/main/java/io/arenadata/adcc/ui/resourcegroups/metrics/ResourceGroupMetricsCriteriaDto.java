/*
 * Request body that selects which groups to chart and over which date range. Both fields are
 * marked NotNull and are checked when the request is validated.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Valid
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupMetricsCriteriaDto {
    @Schema(description = "Timestamp range for Metrics")
    @NotNull
    private DateTimeRangeDto dateRange;

    /**
     * NotNull rejects a missing list but still accepts an empty one.
     */
    @NotNull
    private Collection<Integer> groupIds;
}
