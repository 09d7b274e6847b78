/*
 * Carries the filters for listing query groups, on top of the shared table criteria it extends.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.dto;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;
import io.arenadata.adcc.ui.domains.querygroup.validator.QueryGroupSortColumnValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Size;

import java.util.Collection;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Valid
@NoArgsConstructor
public class QueryGroupCriteriaDto extends TableCriteriaDto {
    /**
     * Passed to the cluster predicate factory together with the logged user.
     */
    private Collection<ClusterIdDto> clusters;

    @Schema(allowableValues = {"lastSubmitted", "groupId", "sqlId", "cluster", "database"}, example = "lastSubmitted", defaultValue = "lastSubmitted", description = "Sorting column")
    @QueryGroupSortColumnValidator
    private String sortColumn;

    /**
     * Left null, this and queryTextFilter add no predicate; when set, sqlId must match exactly.
     */
    private Long sqlId;

    @Schema(example = "SELECT * FROM table", description = "The text-based filter of the query")
    @Size(max = 1000, message = "Query text filter is too long")
    private String queryTextFilter;
}
