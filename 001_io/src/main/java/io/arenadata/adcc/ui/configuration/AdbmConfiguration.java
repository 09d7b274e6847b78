/*
 * Provides the RestTemplate bean named "adbmRestTemplate". If an SslObjectsProvider bean exists,
 * its SSL template is returned as is. Otherwise a plain template is built over a pooled Apache
 * HttpClient, with a connect timeout taken from adbm.connect-timeout (60000 ms if unset).
 */
package io.arenadata.adcc.ui.configuration;

import io.arenadata.ssl.SslObjectsProvider;

import java.util.Optional;

import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.core5.util.Timeout;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AdbmConfiguration {

    @Bean(name = "adbmRestTemplate")
    public RestTemplate getRestTemplate(
            Optional<SslObjectsProvider> sslObjectsProvider,
            @Value("${adbm.connect-timeout:60000}") int connectTimeout) {
        // The timeout is used only in the fallback branch. When an SSL provider is present,
        // adbm.connect-timeout has no effect on the returned template.
        return sslObjectsProvider
                .map(SslObjectsProvider::getSslRestTemplate)
                .orElseGet(() -> getRestTemplate(connectTimeout));
    }

    private RestTemplate getRestTemplate(int connectTimeout) {
        // useSystemProperties lets the JVM's proxy and TLS system properties apply. Only the
        // connect timeout is set here, through the pool's default ConnectionConfig; no read or
        // response timeout is configured.
        CloseableHttpClient httpClient = HttpClients.custom()
                .useSystemProperties()
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                        .setDefaultConnectionConfig(
                                ConnectionConfig.custom()
                                        .setConnectTimeout(Timeout.ofMilliseconds(connectTimeout))
                                        .build())
                        .build())
                .build();

        ClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);

        return new RestTemplate(requestFactory);
    }
}
