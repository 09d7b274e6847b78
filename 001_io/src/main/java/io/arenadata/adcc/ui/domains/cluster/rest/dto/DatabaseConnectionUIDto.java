/*
 * Carries a JDBC url, user name and password for a cluster or export database. Lombok generates
 * the accessors, equals, hashCode and both constructors, and bean validation runs the
 * ExportDatabaseUrlValidator check on the url.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.validator.ExportDatabaseUrlValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * JDBC connection of a cluster or of the metric export database.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DatabaseConnectionUIDto {
    @ExportDatabaseUrlValidator
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, example = "jdbc:postgresql://127.0.0.1:5432/postgres",
            description = "JDBC url of the database")
    private String url;

    @Schema(example = "gpadmin", description = "Database user")
    private String username;

    /**
     * May be null: ClusterConnectionExtendedTransformer builds this DTO with a null password, so
     * the stored one is not returned to clients.
     */
    @Schema(description = "Password of the database user")
    private String password;
}
