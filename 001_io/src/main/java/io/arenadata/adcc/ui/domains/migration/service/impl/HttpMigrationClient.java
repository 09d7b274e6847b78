/*
 * Sends database migration update requests as JSON POSTs to the migration service, whose address
 * is looked up in Eureka on every call. update builds the path from the request's database
 * profile, getMigrationUrl picks a registered instance, and getAddress appends the path to that
 * instance's home page URL. Server-side HTTP errors are logged and rethrown as MigrationException,
 * carrying the "message" field of the JSON error body when it can be read.
 */
package io.arenadata.adcc.ui.domains.migration.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import io.arenadata.adcc.common.exception.MigrationException;
import io.arenadata.adcc.common.model.ApplicationNames;
import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.domains.migration.dto.UpdateRequestDto;
import io.arenadata.adcc.ui.domains.migration.service.MigrationClient;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

@Slf4j
public class HttpMigrationClient implements MigrationClient {

    /**
     * The placeholder is filled with the request's database profile, e.g. profile "main" gives
     * "/api/migration/update/main".
     */
    public static final String UPDATE_ANALYTIC_DB_URL_TEMPLATE = "/api/migration/update/%s";
    /**
     * One shared instance, created once, is thrown both when the application is not registered and
     * when it has no instances.
     */
    private static final ServiceUnavailableException UNAVAILABLE_EXCEPTION = new ServiceUnavailableException("Migration service is unavailable");

    private final RestTemplate restTemplate;
    private final EurekaClient eurekaClient;
    private final ObjectMapper objectMapper;

    private final HttpHeaders httpHeaders;

    public HttpMigrationClient(RestTemplate restTemplate, EurekaClient eurekaClient, ObjectMapper objectMapper) {
        this.restTemplate = restTemplate;
        this.eurekaClient = eurekaClient;
        this.objectMapper = objectMapper;

        // Built once and reused for every request: the body is sent as JSON and a JSON reply is
        // requested.
        httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.setAccept(List.of(MediaType.APPLICATION_JSON));
    }

    @Override
    public void update(UpdateRequestDto request) {
        try {
            this.restTemplate.postForEntity(
                    getMigrationUrl(String.format(UPDATE_ANALYTIC_DB_URL_TEMPLATE, request.getDbProfile())),
                    new HttpEntity<>(request, this.httpHeaders),
                    Void.class);
        } catch (HttpServerErrorException e) {
            // Only 5xx responses are caught here; 4xx errors and connection failures propagate
            // from RestTemplate unchanged.
            log.error(e.getMessage());
            try {
                // A body such as {"message":"table locked"} yields "table locked"; without that
                // key the HTTP exception text is used, and a body that is not valid JSON falls
                // through to the IOException branch.
                Map<String, Object> map = objectMapper.readValue(e.getResponseBodyAsByteArray(), Map.class);
                throw new MigrationException(String.valueOf(map.getOrDefault("message", e.getMessage())));
            } catch (IOException ex) {
                throw new MigrationException(e.getMessage());
            }
        }
    }

    private URI getMigrationUrl(final String path) {
        // Eureka returns null for an unknown application, which maps to the unavailable error;
        // otherwise the first instance the stream yields is used, without checking its status.
        return Optional.ofNullable(eurekaClient.getApplication(ApplicationNames.ADCC_MIGRATION.getValue()))
                .map(app -> app.getInstances().stream()
                        .findAny()
                        .orElseThrow(() -> UNAVAILABLE_EXCEPTION))
                .map(instanceInfo -> getAddress(path, instanceInfo))
                .map(URI::create)
                .orElseThrow(() -> UNAVAILABLE_EXCEPTION);
    }

    private String getAddress(String path, InstanceInfo instanceInfo) {
        final String baseApiUrl = instanceInfo.getHomePageUrl();

        final boolean securePortEnabled = instanceInfo.isPortEnabled(InstanceInfo.PortType.SECURE);
        // Only a warning: the non-HTTPS URL is still used as is.
        if (securePortEnabled && !baseApiUrl.startsWith("https")) {
            log.warn("Migration service home page URL is not secure: {}", baseApiUrl);
        }

        return baseApiUrl + path;
    }

}
