/*
 * Holds the options for listing resource groups: the table criteria inherited from
 * TableCriteriaDto, a resource group name filter, and a sort column that arrives as an enum but
 * reaches the parent as a database column name.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import io.arenadata.adcc.metricdb.jdbc.TableCriteriaDto;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Valid
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupCriteriaDto extends TableCriteriaDto {
    @Schema(
        description = "Sorting column name",
        implementation = ResourceGroupSortColumnNames.class,
        example = "resourceGroup"
    )
    private ResourceGroupSortColumnNames sortColumn;

    @Parameter(description = "Filter by resource group name")
    private String resourceGroup;

    /**
     * Overrides the parent's String getter, so callers get the SQL column instead of the enum; for
     * example RESOURCE_GROUP gives "group_name", and an unset sort gives null.
     */
    @Override
    public String getSortColumn() {
        return Optional.ofNullable(sortColumn)
            .map(ResourceGroupSortColumnNames::getColumnName)
            .orElse(null);
    }
}
