/*
 * Mutable cluster summary. @Data supplies accessors, equals, hashCode and toString. There is a
 * no-arg constructor and an all-args one taking id, name and databases in field order.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterUIDto {
    /**
     * A primitive int, so an object made with the no-arg constructor has id 0 until it is set.
     */
    @Schema(description = "Cluster id", example = "123905213")
    private int id;

    @Schema(description = "Cluster name", example = "primary_cluster")
    private String name;

    @Schema(description = "Databases of the cluster", example = "[\"postgres\", \"adcc\"]")
    private Collection<String> databases;
}
