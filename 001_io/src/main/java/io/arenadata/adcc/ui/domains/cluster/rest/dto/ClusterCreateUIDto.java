package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.validator.CheckExistsClusterValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;

import lombok.Data;

/**
 * ClusterDto for UI
 */
@Data
public class ClusterCreateUIDto {
    /**
     * Name of cluster
     * <p>
     * Example: "primary_cluster"
     */
    @Schema(required = true, type = "string", example = "primary_cluster",
            description = "Cluster name for ADCC")
    @NotBlank
    @CheckExistsClusterValidator
    private String name;

    /**
     * List of associated with cluster databases
     */
    @Schema(required = true, type = "array",
            description = "List databases name in the cluster")
    @NotNull
    private Collection<String> databases;

    /**
     * Connection of cluster
     */
    @Valid
    @NotNull
    private DatabaseConnectionUIDto connection;
}
