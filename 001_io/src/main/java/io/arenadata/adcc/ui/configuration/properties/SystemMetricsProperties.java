/*
 * Binds the config.system-metrics settings into three integers; unset keys keep the int default of
 * zero, and the all-args constructor allows building an instance without Spring.
 */
package io.arenadata.adcc.ui.configuration.properties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@AllArgsConstructor
@NoArgsConstructor
@ConfigurationProperties("config.system-metrics")
public class SystemMetricsProperties {
    private int bucketRange;
    private int interval;
    private int computingTimeout;
}
