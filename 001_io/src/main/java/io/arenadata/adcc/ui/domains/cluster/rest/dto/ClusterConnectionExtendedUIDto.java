/*
 * Response DTO adding a connection and the export databases to ShortInfoClusterUIDto. Because of
 * callSuper, equals, hashCode and toString also cover the parent's fields, so two objects are
 * equal only when both parts match.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A registered cluster with its connection (never with a password) and the databases whose
 * metrics are exported.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ClusterConnectionExtendedUIDto extends ShortInfoClusterUIDto {
    @Schema(description = "Connection of the cluster; the password is not returned")
    private final DatabaseConnectionUIDto connection;

    @Schema(description = "Databases whose metrics are exported", example = "[\"postgres\"]")
    private final Collection<String> exportDatabases;

    public ClusterConnectionExtendedUIDto(int id, String name, Collection<String> databases,
                                          boolean archived, boolean isDefault, Integer version,
                                          DatabaseConnectionUIDto connection, Collection<String> exportDatabases) {
        // The first six arguments go to the parent in its constructor's order: id, name,
        // databases, archived, isDefault, version.
        super(id, name, databases, archived, isDefault, version);
        this.connection = connection;
        // The collection is stored as passed, without a copy.
        this.exportDatabases = exportDatabases;
    }
}
