package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * ClusterDto for UI
 */
@Data
public class ClusterUpdateUIDto {
    /**
     * Connection of cluster
     */
    @Valid
    @NotNull
    private ClusterUpdateConnectionUIDto connection;

    /**
     * Is this Cluster archived
     */
    private boolean archived;
}
