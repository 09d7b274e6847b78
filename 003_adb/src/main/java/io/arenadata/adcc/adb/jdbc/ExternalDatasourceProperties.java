/*
 * Binds the external-db.datasource settings used to build connection pools: driver, pool size,
 * timeouts and batched inserts; unset numbers stay zero.
 */
package io.arenadata.adcc.adb.jdbc;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("external-db.datasource")
public class ExternalDatasourceProperties {

    private String driverClassName;

    private int queryTimeout;

    private int poolSize;

    private int statementTimeout;

    private int gpResourceGroupQueuingTimeout;

    private boolean reWriteBatchedInserts;

}
