package io.arenadata.adcc.ui.common.rest.dto.schema;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One column of a UI table: the field it shows (also its sort column name) and its caption.
 */
@Data
@NoArgsConstructor
public class SchemaColumnDto {
    @Schema(description = "Field of the row the column shows; the name to sort by", example = "username")
    private String name;
    @Schema(description = "Column caption", example = "User")
    private String label;
}
