/*
 * Carries the query criteria for a resource group configuration table, adding a sort column and a
 * resource group name filter to the inherited table criteria. Lombok generates the accessors,
 * constructors, superclass-aware equality and a builder that chains into the parent builder.
 */
package io.arenadata.adcc.ui.resourcegroups.dto;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigSortColumnName;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@SuperBuilder
@Valid
public class ResourceGroupConfigCriteriaDto extends TableCriteriaDto {

    @Schema(description = "Sorting column name", example = "groupId",
            implementation = ResourceGroupConfigSortColumnName.class)
    private String sortColumn;
    @Parameter(description = "Filter by resource group name")
    private String resourceGroup;

    @Override
    public String getSortColumn() {
        // A null sort column falls back to the group id column's value, so readers of this getter
        // never get null for sorting.
        if (sortColumn == null) {
            return ResourceGroupConfigSortColumnName.GROUP_ID.getValue();
        } else {
            return sortColumn;
        }
    }
}
