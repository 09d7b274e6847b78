/*
 * Request body for changing the cleanup policy, bound and validated by the settings controller's
 * PUT endpoint. Every field must be present, and both numeric fields must be at least 1.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto;

import io.arenadata.adcc.ui.domains.job.validator.CronExpressionValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class QueryTimePolicyUIDto {

    @NotNull
    @CronExpressionValidator
    @Schema(required = true,
            example = "0 0 23 * * ? *",
            defaultValue = "0 0 23 * * ? *",
            description = "Frequency of using the QueryTimePolicy")
    private String cronExpression;

    @NotNull
    @Min(1)
    @Schema(required = true,
            example = "604800000",
            description = "Maximum storage time of metrics in the database in milliseconds")
    private Long expireDuration;

    @NotNull
    @Min(1)
    @Schema(required = true,
            example = "500",
            description = "Bucket size when deleting metrics from the database")
    private Integer batchSize;
}
