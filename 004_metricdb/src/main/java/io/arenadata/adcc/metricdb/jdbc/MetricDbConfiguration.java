package io.arenadata.adcc.metricdb.jdbc;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The metric store connection, from the metricdb.datasource settings (jdbc-url, username,
 * password, ...). Its pool is no DataSource bean, so the application's own datasource stays the
 * auto-configured one; it opens on first use.
 */
@Configuration
public class MetricDbConfiguration {

    @Bean
    @ConfigurationProperties("metricdb.datasource")
    public HikariConfig metricDbHikariConfig() {
        return new HikariConfig();
    }

    @Bean
    public ClickhouseHelper clickhouseHelper(@Qualifier("metricDbHikariConfig") HikariConfig config) {
        HikariDataSource dataSource = new HikariDataSource();
        config.copyStateTo(dataSource);
        return new ClickhouseHelper(new JdbcTemplate(dataSource));
    }
}
