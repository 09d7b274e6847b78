/*
 * Immutable read model of the metrics export job settings. The generated constructor takes all
 * eight final fields in declaration order.
 */
package io.arenadata.adcc.ui.domains.job.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class ExportJobInfoUIDto {
    @Schema(description = "Enabled or disabled the export job.")
    private final boolean enabled;

    @Schema(description = "Frequency of using export of metrics")
    private final String cronExpression;

    @Schema(description = "Bucket size when select metrics from tables")
    private final Integer batchSize;

    @Schema(description = "Export database connection properties")
    private final DatabaseConnectionUIDto databaseConnectionUIDto;

    @Schema(description = "For how many last days the metrics will be uploaded")
    private final Integer interval;

    @Schema(description = "Metrics upload delay in minutes")
    private final Integer delay;

    /**
     * Because these fields are the Boolean wrapper rather than primitive boolean, Lombok generates
     * getIsExportResourceGroups() and getIsExportSessions(). A JSON mapper working from those
     * getters therefore names the properties with the "is" prefix.
     */
    @Schema(description = "Disable export of all resource group metrics")
    private final Boolean isExportResourceGroups;

    @Schema(description = "Disable export sessions metrics")
    private final Boolean isExportSessions;
}
