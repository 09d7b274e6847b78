/*
 * Pairs a cluster id with the databases available in it; both fields are @NotNull, so validation
 * rejects a missing id or list but accepts an empty list.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ClusterDto's id
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterIdDto {
    @NotNull
    @Schema(description = "Cluster id",
            example = "123905213", required = true)
    protected Integer id;

    @NotNull
    @Schema(description = "Databases available for the cluster",
            required = true, example = "[\"postgres\", \"adcc\"]")
    protected Collection<String> databases;
}
