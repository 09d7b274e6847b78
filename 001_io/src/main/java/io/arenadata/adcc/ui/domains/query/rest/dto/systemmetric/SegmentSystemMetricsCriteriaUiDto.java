/*
 * Request criteria for a segment metrics table: an optional segment id filter, a partial hostname
 * filter and a sort column, on top of the settings inherited from TableCriteriaDto.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.validator.SegmentSystemMetricsSortColumnValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.springframework.validation.annotation.Validated;

/**
 * SuperBuilder lets one builder set the inherited fields too, and toBuilder copies an instance
 * into a builder so adjusted copies can be made. Equality and toString include the parent's
 * fields.
 */
@Validated
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@AllArgsConstructor
public class SegmentSystemMetricsCriteriaUiDto extends TableCriteriaDto {
    @Schema(description = "Filter by segment ID", nullable = true, requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer segmentId;
    @Schema(description = "Partial filter by hostname", nullable = true, requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String hostname;
    /**
     * The allowed values and the default listed here only document the API; an omitted sortColumn
     * stays null, and whether a value is accepted is decided by
     * SegmentSystemMetricsSortColumnValidator.
     */
    @Schema(
            description = "Field to sort by",
            allowableValues = {
                    "segmentId",
                    "cpuUsagePercent",
                    "mem",
                    "vmem",
                    "readBytes",
                    "writeBytes",
                    "spillSize",
                    "spillFilesNumber"
            },
            example = "cpuUsagePercent",
            defaultValue = "cpuUsagePercent"
    )
    @Valid
    @SegmentSystemMetricsSortColumnValidator
    private String sortColumn;
}
