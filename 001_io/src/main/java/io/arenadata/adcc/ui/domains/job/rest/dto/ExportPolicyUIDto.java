/*
 * Request model for export settings. The no-args constructor supports deserialization, and the
 * all-args constructor supports building it in code. Its bounds apply only when a binding point
 * marks it with @Valid.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.job.validator.CronExpressionValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ExportPolicyUIDto {

    /**
     * Both checks apply: the value must be present and must pass the custom cron validator.
     */
    @NotNull
    @CronExpressionValidator
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED,
            example = "0 0 0 * * ? *",
            defaultValue = "0 0 0 * * ? *",
            description = "Frequency of using export of metrics")
    private String cronExpression;

    @NotNull
    @Min(1)
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED,
            example = "1000",
            description = "Bucket size when select metrics from tables")
    private Integer batchSize;

    @NotNull
    @Valid
    @Schema(description = "Export database connection properties")
    private DatabaseConnectionUIDto databaseConnectionUIDto;

    @NotNull
    @Min(1)
    @Schema(description = "For how many last days the metrics will be uploaded")
    private Integer interval;

    /**
     * The lower bound here is 2, not 1. A delay of 1 fails and 2 passes.
     */
    @NotNull
    @Min(2)
    @Schema(description = "Metrics upload delay in minutes")
    private Integer delay;

    @NotNull
    @Schema(description = "Disable export of all resource group metrics")
    private Boolean isExportResourceGroups;

    @NotNull
    @Schema(description = "Disable export sessions metrics")
    private Boolean isExportSessions;
}
