package io.arenadata.adcc.adb.jdbc;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Binds the external-db.datasource settings used for the cluster connections.
 */
@Configuration
@EnableConfigurationProperties(ExternalDatasourceProperties.class)
public class ExternalDatasourceConfiguration {
}
