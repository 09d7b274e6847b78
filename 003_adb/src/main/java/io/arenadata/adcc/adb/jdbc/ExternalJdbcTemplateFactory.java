/*
 * Builds a JdbcTemplate over a Hikari pool for one database connection. It first opens a
 * short-lived probe pool to read the server's setting names from pg_settings, passing
 * gp_resource_group_queuing_timeout as a startup option. If the pool fails to start with a message
 * naming that setting, it retries with statement_timeout. The names returned decide which -c
 * options the final pool sends on every connection, and pool start-up failures are rethrown as
 * IllegalArgumentException.
 */
package io.arenadata.adcc.adb.jdbc;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.pool.HikariPool;

import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ExternalJdbcTemplateFactory {

    private final ExternalDatasourceProperties datasourceProperties;

    /**
     * The probe runs before the final pool is built, so the options match what the server accepts;
     * the final pool stays open inside the returned template.
     */
    public JdbcTemplate create(DatabaseConnectionDto connectionDto) {
        List<String> availableSettings = getAvailableSettings(connectionDto);
        try {
            final HikariDataSource dataSource = getHikariDataSource(connectionDto, availableSettings);
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
            // JdbcTemplate applies this per statement, in seconds, on top of any server-side
            // statement_timeout sent in the options.
            jdbcTemplate.setQueryTimeout(datasourceProperties.getQueryTimeout());
            return jdbcTemplate;
        }
        catch (HikariPool.PoolInitializationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Falls back to statement_timeout only when the server rejects gp_resource_group_queuing_timeout
    List<String> getAvailableSettings(DatabaseConnectionDto connectionDto) {
        try {
            return queryPgSettings(connectionDto, "gp_resource_group_queuing_timeout");
        }
        catch (HikariPool.PoolInitializationException e) {
            // Only a start-up failure whose message names the rejected setting triggers the
            // fallback probe; any other cause becomes IllegalArgumentException.
            if (e.getMessage().contains("gp_resource_group_queuing_timeout")) {
                return queryPgSettings(connectionDto, "statement_timeout");
            }
            else {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Starting the pool with only this option already proves the server accepts it;
     * try-with-resources closes the probe pool once the names are read.
     */
    List<String> queryPgSettings(DatabaseConnectionDto connectionDto, String param) {
        try (
            final HikariDataSource ds = getHikariDataSource(connectionDto, List.of(param));
        ) {
            final JdbcTemplate jdbc = new JdbcTemplate(ds);
            return jdbc.queryForList("SELECT name FROM pg_settings", String.class);
        }
    }

    HikariDataSource getHikariDataSource(DatabaseConnectionDto connectionDto, List<String> availableSettings) {
        final HikariConfig config = new HikariConfig();
        config.setDriverClassName(datasourceProperties.getDriverClassName());
        config.setJdbcUrl(connectionDto.getJdbcUrl());
        config.setMaximumPoolSize(datasourceProperties.getPoolSize());
        config.setConnectionTestQuery("SELECT 1");
        config.setUsername(connectionDto.getUsername());
        config.setPassword(connectionDto.getPassword());
        // Example: with both names present and timeouts 300 and 60, options become "-c
        // statement_timeout=300 -c gp_resource_group_queuing_timeout=60 ".
        final String options = prepareOptions(availableSettings);
        // A blank result, when neither name is found, adds no options property at all.
        if (!options.isBlank()) {
            config.addDataSourceProperty("options", options);
        }
        config.addDataSourceProperty("reWriteBatchedInserts", datasourceProperties.isReWriteBatchedInserts());
        return new HikariDataSource(config);
    }

    /**
     * Appends statement_timeout before gp_resource_group_queuing_timeout, each followed by a
     * trailing space; names not in the list are skipped.
     */
    private String prepareOptions(List<String> availableSettings) {
        StringBuilder options = new StringBuilder();
        if (availableSettings.contains("statement_timeout")) {
            options.append(String.format("-c %s=%d ", "statement_timeout", datasourceProperties.getStatementTimeout()));
        }
        if (availableSettings.contains("gp_resource_group_queuing_timeout")) {
            options.append(String.format("-c %s=%d ", "gp_resource_group_queuing_timeout", datasourceProperties.getGpResourceGroupQueuingTimeout()));
        }
        return options.toString();
    }

}
