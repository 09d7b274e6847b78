package io.arenadata.adcc.common.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Profiles of the migration service for the metrics export database: one for an ADB database, one
 * for plain PostgreSQL. The value is the profile name sent in the update path.
 */
@Getter
@RequiredArgsConstructor
public enum MigrationExportProfile {
    ADB_PROFILE_NAME("adb"),
    PG_PROFILE_NAME("pg");

    private final String value;
}
