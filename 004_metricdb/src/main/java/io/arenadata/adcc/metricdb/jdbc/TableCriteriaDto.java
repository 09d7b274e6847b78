/*
 * Holds paging and sorting criteria shared by table queries: limit, offset and sort direction,
 * checked by Bean Validation and documented for OpenAPI. Subclasses name the sort column, and
 * SuperBuilder lets their builders set these inherited fields.
 */
package io.arenadata.adcc.metricdb.jdbc;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public abstract class TableCriteriaDto {
    @Parameter(example = "12", description = "Result size limit")
    @Max(100)
    @Schema(example = "12", defaultValue = "12", description = "Result size limit")
    Integer limit;

    /**
     * No constraint bounds the offset, so negative values pass validation here.
     */
    @Parameter(example = "0", description = "Slice of the first item in the collection to return")
    @Schema(example = "0", defaultValue = "0", description = "Slice of the first item in the collection to return")
    Integer offset;

    /**
     * The case-insensitive flag also accepts mixed case such as "Asc". A null direction passes
     * validation.
     */
    @Pattern(regexp = "^(asc|desc|ASC|DESC)", flags = Pattern.Flag.CASE_INSENSITIVE)
    @Schema(example = "ASC", defaultValue = "ASC", allowableValues = {"ASC", "DESC"}, description = "Sorting direction")
    String sortDirection;

    /**
     * Each subclass supplies the column to sort by; nothing here checks it.
     */
    public abstract String getSortColumn();
}
