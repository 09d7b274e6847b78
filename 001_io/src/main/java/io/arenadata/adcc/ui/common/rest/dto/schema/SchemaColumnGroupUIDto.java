/*
 * Tree node for a UI schema: a labelled group holding columns and nested subgroups of its own
 * type.
 */
package io.arenadata.adcc.ui.common.rest.dto.schema;

import java.util.Collection;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class SchemaColumnGroupUIDto {
    private String label;
    private Collection<SchemaColumnDto> columns;
    private Collection<SchemaColumnGroupUIDto> groups;
}
