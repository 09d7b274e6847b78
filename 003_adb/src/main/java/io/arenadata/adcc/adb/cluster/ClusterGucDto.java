/*
 * A plain data holder: Lombok generates getters, setters, equals and hashCode, and a constructor
 * taking name, value, type and description in field order.
 */
package io.arenadata.adcc.adb.cluster;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One server setting (GUC) of a cluster, as pg_settings shows it.
 */
@Data
@AllArgsConstructor
public class ClusterGucDto {
    @Schema(example = "gp_resource_group_queuing_timeout", description = "GUC name")
    private String name;
    /**
     * Kept as text whatever the setting's type, so a number such as 60000 stays a string here.
     */
    @Schema(example = "60000", description = "Current value")
    private String value;
    @Schema(example = "integer", description = "Value type")
    private String type;
    @Schema(description = "Short description")
    private String description;
}
