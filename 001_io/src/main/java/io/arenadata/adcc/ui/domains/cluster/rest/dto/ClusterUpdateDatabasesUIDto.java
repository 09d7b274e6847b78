/*
 * Request body holding a cluster's database names; @NotNull rejects a missing list, while an empty
 * list still passes validation.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Collection;

import lombok.Data;

@Data
public class ClusterUpdateDatabasesUIDto {
    /**
     * List of associated with cluster databases.
     */
    @NotNull
    @Schema(required = true, type = "array", description = "List databases name in the cluster")
    private Collection<String> databases;
}
