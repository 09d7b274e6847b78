/*
 * Validates a request's start and end epoch-second bounds in the constructor and wraps them in a
 * DateTimeRangeDto that later code reads through getStartTime and getEndTime. Any null or reversed
 * pair fails construction, so every instance holds a non-null range.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.beans.ConstructorProperties;

import lombok.Data;

@Valid
@Data
/**
 * Describes possible filters to provide time period information for choosing statistics information.
 */
public class StatisticCriteriaDto {
    @NotNull
    @Schema(description = "Period to display information")
    private final DateTimeRangeDto timeRange;

    @ConstructorProperties({"timeRange.from", "timeRange.to"})
    public StatisticCriteriaDto(
        @Parameter(name = "timeRange.from",
                   required = true,
                   schema = @Schema(description = "Range from, inclusive. Epoch seconds.",
                                    type = "timestamp",
                                    requiredMode = Schema.RequiredMode.REQUIRED,
                                    example = "1722241163"))
        Long timeRangeFrom,
        @Parameter(name = "timeRange.to",
                   required = true,
                   schema = @Schema(description = "Range to, inclusive. Epoch seconds.",
                                    type = "timestamp",
                                    requiredMode = Schema.RequiredMode.REQUIRED,
                                    example = "1722241463"))
        Long timeRangeTo) {
        // Both bounds are boxed Long values, so a missing parameter arrives as null and is
        // rejected here before the unboxed comparison below could throw a NullPointerException.
        if (timeRangeFrom == null) {
            throw new IllegalArgumentException("timeRange.from is required parameter");
        }
        if (timeRangeTo == null) {
            throw new IllegalArgumentException("timeRange.to is required parameter");
        }
        // Both bounds are inclusive, so equal values pass: from 1722241163 to 1722241163 gives a
        // single-second range, while from 1722241463 to 1722241163 throws.
        if (timeRangeFrom > timeRangeTo) {
            throw new IllegalArgumentException("Start time must be is less than end time");
        }
        this.timeRange = new DateTimeRangeDto(timeRangeFrom, timeRangeTo);
    }

    /**
     * Delegates to the wrapped range, which the constructor guarantees is never null.
     */
    public long getStartTime() {
        return timeRange.getFrom();
    }

    public long getEndTime() {
        return timeRange.getTo();
    }
}
