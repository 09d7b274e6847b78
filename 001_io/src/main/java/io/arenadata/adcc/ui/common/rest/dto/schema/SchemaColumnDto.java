package io.arenadata.adcc.ui.common.rest.dto.schema;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One column of a UI table: the field it shows (also its sort column name), its caption and what
 * it means.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SchemaColumnDto {
    @Schema(description = "Field of the row the column shows; the name to sort by", example = "username")
    private String name;
    @Schema(description = "Column caption", example = "User")
    private String label;
    @Schema(description = "What the column holds")
    private String description;
}
