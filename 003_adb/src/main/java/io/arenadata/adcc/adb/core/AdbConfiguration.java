package io.arenadata.adcc.adb.core;

import io.arenadata.adcc.adb.jdbc.ExternalDatasourceProperties;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Beans of the ADB access: the external-db.datasource settings of the cluster connections and the
 * registry of the per-cluster circuit breakers of AdbDaoProxy, which passes its own breaker
 * settings.
 */
@Configuration
@EnableConfigurationProperties(ExternalDatasourceProperties.class)
public class AdbConfiguration {

    @Bean
    public CircuitBreakerRegistry circuitBreakerRegistry() {
        return CircuitBreakerRegistry.ofDefaults();
    }
}
