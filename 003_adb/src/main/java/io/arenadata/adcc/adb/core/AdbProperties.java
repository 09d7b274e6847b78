/*
 * Binds the adb configuration prefix to a Spring bean holding a set of function names, which stays
 * empty when nothing is configured.
 */
package io.arenadata.adcc.adb.core;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("adb")
public class AdbProperties {
    private Set<String> checkedAdbFunctions = new HashSet<>();
}
