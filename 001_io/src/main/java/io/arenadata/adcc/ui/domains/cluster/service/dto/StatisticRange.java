/*
 * Describes a history window in seconds, from start to end with a step between points, documented
 * for the API schema; Lombok makes it an immutable value class that stays subclassable.
 */
package io.arenadata.adcc.ui.domains.cluster.service.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Schema(description = "Statistic Range")
public class StatisticRange {
    @Schema(description = "Start time (in seconds) for history")
    long startTime;
    @Schema(description = "End time (in seconds) for history")
    long endTime;
    @Schema(description = "Step size (in seconds) for displaying information")
    int stepSize;
}
