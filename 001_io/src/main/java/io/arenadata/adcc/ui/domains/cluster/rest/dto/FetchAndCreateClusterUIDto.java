/*
 * Request body that pairs a cluster name with its JDBC connection. Bean validation rejects a blank
 * name or a missing connection, and through @Valid it also runs the nested connection's url
 * constraint.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the system endpoint that re-creates a cluster by name from its connection.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FetchAndCreateClusterUIDto {
    @NotBlank
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, example = "primary_cluster",
            description = "Cluster name for ADCC")
    private String name;

    @Valid
    @NotNull
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Connection of the cluster")
    private DatabaseConnectionUIDto connection;
}
