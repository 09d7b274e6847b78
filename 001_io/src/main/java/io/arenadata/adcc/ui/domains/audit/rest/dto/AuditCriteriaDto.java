/*
 * Binds query parameters for audit statistics requests into a mutable bean with Lombok-generated
 * setters, and checks the two string fields with regular-expression constraints.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO object, data which must be received in a request to get audit statistics
 */
@Data
@NoArgsConstructor
public class AuditCriteriaDto {
    @Parameter(description = "Sample size of statistics",
            schema = @Schema(allowableValues = {"day","week","month"}))
    @Pattern(regexp = "^day$|^week$|^month$|\0",
            message = "allowable values = [day, week, month]")
    private String timesAccessed;

    @Parameter(description = "Sorting direction",
            schema = @Schema(allowableValues = {"ASC","DESC"}))
    @Pattern(regexp = "^ASC$|^DESC$|^asc$|^desc$|\0",
            message = "allowable values = [ASC, DESC]")
    private String sortDirection;

    private int offset;

    private Integer limit;
}
