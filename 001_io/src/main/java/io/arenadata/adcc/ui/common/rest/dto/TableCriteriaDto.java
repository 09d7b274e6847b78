/*
 * Abstract base for table query criteria holding limit, offset and sort direction, while each
 * subclass names its own sort column. The constraints take effect only where the object is
 * validated.
 */
package io.arenadata.adcc.ui.common.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
public abstract class TableCriteriaDto {
    /**
     * Values above 100 fail validation. A null limit passes, because the Schema default only
     * documents the value and never sets it.
     */
    @Parameter(example = "12", description = "Result size limit")
    @Max(value = 100)
    @Schema(example = "12", defaultValue = "12", description = "Result size limit")
    private Integer limit;
    /**
     * No bound is declared, so a negative offset is not rejected here.
     */
    @Parameter(example = "0", description = "Slice of the first item in the collection to return")
    @Schema(example = "0", defaultValue = "0", description = "Slice of the first item in the collection to return")
    private Integer offset;
    /**
     * The CASE_INSENSITIVE flag also admits mixed forms such as "Asc".
     */
    @Pattern(regexp = "^(asc|desc|ASC|DESC)", flags = Pattern.Flag.CASE_INSENSITIVE)
    @Schema(example = "ASC", defaultValue = "ASC", allowableValues = {"ASC", "DESC"}, description = "Sorting direction")
    private String sortDirection;

    /**
     * Subclasses decide which column the results are sorted by.
     */
    public abstract String getSortColumn();
}
