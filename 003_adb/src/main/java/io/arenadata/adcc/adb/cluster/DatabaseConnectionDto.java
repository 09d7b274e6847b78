package io.arenadata.adcc.adb.cluster;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * JDBC connection data of a cluster; the password may be null.
 */
@Getter
@AllArgsConstructor
public class DatabaseConnectionDto {
    private final String jdbcUrl;
    private final String username;
    private final String password;
}
