/*
 * Carries the filter and sort options for a paged cluster connection table, namely an optional
 * cluster name, a monitoring type and a sort column, on top of the shared table criteria.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.arenadata.adcc.common.enums.cluster.ClusterConnectionExtendedSortColumnName;
import io.arenadata.adcc.common.enums.cluster.ClusterMonitoringTypeColumnName;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Valid
@Getter
@AllArgsConstructor
public class ClusterConnectionExtendedCriteriaDto extends TableCriteriaDto {
    private final String clusterName;

    @Schema(description = "Sorting column name",
        example = "clusterName",
        implementation = ClusterConnectionExtendedSortColumnName.class)
    private final ClusterConnectionExtendedSortColumnName sortColumn;

    @Schema(description = "Cluster type for monitoring",
        example = "monitoringType",
        implementation = ClusterMonitoringTypeColumnName.class)
    private final ClusterMonitoringTypeColumnName monitoringType;

    @Override
    public String getSortColumn() {
        return Optional.ofNullable(sortColumn)
                .map(ClusterConnectionExtendedSortColumnName::getValue)
                .orElse(ClusterConnectionExtendedSortColumnName.CLUSTER_NAME.getValue());
    }
}
