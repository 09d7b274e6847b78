package io.arenadata.adcc.ui.domains.migration.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of a migration update: the export database connection and the migration profile to apply.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateRequestDto {
    private String url;
    private String database;
    private String username;
    private String password;
    private String dbProfile;
}
