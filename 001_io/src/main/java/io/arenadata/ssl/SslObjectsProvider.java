package io.arenadata.ssl;

import org.springframework.web.client.RestTemplate;

/**
 * Supplies clients set up for TLS. Optional: without such a bean the application uses plain
 * clients.
 */
public interface SslObjectsProvider {

    RestTemplate getSslRestTemplate();
}
