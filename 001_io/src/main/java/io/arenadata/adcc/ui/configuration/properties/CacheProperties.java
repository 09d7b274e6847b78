/*
 * Binds the settings under the config.cache prefix into one capacity-and-expiry pair per named
 * cache, so each cache reads its own limits from this shared bean.
 */
package io.arenadata.adcc.ui.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("config.cache")
public class CacheProperties {
    private Properties query;
    private Properties transaction;
    private Properties allowedDbNames;
    private Properties templateCache;
    private Properties blockCache;
    private Properties querySegmentSpill;
    private Properties clusterHostsCache;
    private Properties clusterGucsCache;

    /**
     * Shared shape for every cache field above; keys left out of configuration keep the int
     * default of zero.
     */
    @Data
    public static final class Properties {
        private int capacity;
        private int expire;
    }
}
