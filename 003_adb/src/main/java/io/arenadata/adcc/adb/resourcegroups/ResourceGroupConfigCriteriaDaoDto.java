/*
 * Carries filter, sort and paging options for listing resource group configurations, with the sort
 * column falling back to group id when unset.
 */
package io.arenadata.adcc.adb.resourcegroups;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupConfigCriteriaDaoDto {
    private ResourceGroupConfigSortColumnName sortColumn;
    private Integer limit;
    private Integer offset;
    private String sortDirection;
    private String resourceGroup;

    /**
     * Gives the API name, so an unset column returns "groupId" and MEMORY_LIMIT returns
     * "memLimit".
     */
    public String getSortColumn() {
        return Optional.ofNullable(sortColumn).map(ResourceGroupConfigSortColumnName::getValue)
            .orElse(ResourceGroupConfigSortColumnName.GROUP_ID.getValue());
    }

    /**
     * Gives the SQL ordering expression, so an unset column returns "groupid" and MEMORY_LIMIT
     * returns "memory_limit::int".
     */
    public String getSqlSortColumn() {
        return Optional.ofNullable(this.sortColumn).map(ResourceGroupConfigSortColumnName::getSqlValue)
            .orElse(ResourceGroupConfigSortColumnName.GROUP_ID.getSqlValue());
    }

}
