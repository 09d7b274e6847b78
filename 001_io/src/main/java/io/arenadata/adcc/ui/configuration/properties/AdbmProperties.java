package io.arenadata.adcc.ui.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from "adbm": whether requests for the ADBM service are routed through this application,
 * the path segment that marks them (requests under /{prefix}/api/ go to ADBM with the prefix cut
 * off) and the basic credentials sent to ADBM with every routed request.
 */
@Data
@Component
@ConfigurationProperties("adbm")
public class AdbmProperties {
    private boolean enabled;
    private String prefix;
    private String username;
    private String password;
}
