/*
 * Immutable value (@Value) naming the cluster an item belongs to. @NonFinal lets it be subclassed
 * even though @Value would make it final.
 */
package io.arenadata.adcc.ui.domains.cluster.service.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Schema(description = "Cluster of the item")
public class ClusterName {
    /**
     * All three fields are boxed, so any of them can be null.
     */
    @Schema(description = "Cluster id", example = "123905213")
    Integer id;
    @Schema(description = "Cluster name", example = "primary_cluster")
    String name;
    @Schema(description = "Storage version of the cluster", example = "7")
    Integer version;
}
