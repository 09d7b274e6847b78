/*
 * Forwards an authenticated user's HTTP request to an ADBM component and copies the component's
 * reply back into the servlet response. route picks a target from AdbmProvider, asks
 * AdbmUrlFactory for the URL and hands off to redirect; when there is no target it answers with a
 * JSON 404 instead. redirect resends the same method and body over the injected RestTemplate,
 * using JSON and basic-auth headers fixed at construction plus per-user identity headers. It then
 * relays status and body, including those carried by HTTP error exceptions.
 */
package io.arenadata.adcc.ui.domains.adbm.service.impl;

import io.arenadata.adcc.ui.common.utils.SessionUtils;
import io.arenadata.adcc.ui.configuration.properties.AdbmProperties;
import io.arenadata.adcc.ui.domains.adbm.factory.AdbmUrlFactory;
import io.arenadata.adcc.ui.domains.adbm.service.RequestRouter;
import io.arenadata.grpc.components.AdbmProvider;
import io.micrometer.core.instrument.util.IOUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import lombok.Getter;

import org.apache.http.entity.ContentType;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

@Service
public class AdbmRequestRouter implements RequestRouter {

    /**
     * Identity headers added to each forwarded call so the ADBM side sees who acted: user name,
     * client IP, session id and the X-Forwarded-For value.
     */
    private static final String X_ADBM_USER_HEADER = "X-ADBM-USER";
    private static final String X_ADBM_USER_IP_HEADER = "X-ADBM-USER-IP";
    private static final String X_ADBM_USER_SESSION_HEADER = "X-ADBM-USER-SESSION";
    private static final String X_ADBM_USER_FORWARDED_IP_HEADER = "X-ADBM-USER-FORWARDED-IP";

    private final RestTemplate restTemplate;
    private final HttpHeaders baseHeaders;
    @Getter
    private final AdbmUrlFactory urlGenerator;
    private final AdbmProvider adbmProvider;

    public AdbmRequestRouter(
            final AdbmProperties properties, @Qualifier("adbmRestTemplate") final RestTemplate restTemplate,
            final AdbmUrlFactory urlGenerator, final AdbmProvider adbmProvider) {
        this.restTemplate = restTemplate;
        this.urlGenerator = urlGenerator;
        this.adbmProvider = adbmProvider;
        // Headers shared by every forwarded call: JSON content type and basic auth from the
        // configured credentials, trimmed so stray whitespace in the properties does not end up in
        // the Authorization value.
        this.baseHeaders = new HttpHeaders();
        this.baseHeaders.setContentType(MediaType.APPLICATION_JSON);
        this.baseHeaders.setBasicAuth(properties.getUsername().trim(), properties.getPassword().trim());
    }

    @Override
    public void route(
            final User user, final HttpServletRequest request, final HttpServletResponse response) {
        // An empty Optional from getTarget means no component was available, and it is answered by
        // eurekaUnavailable rather than a forward.
        getTarget().ifPresentOrElse(
                target -> redirect(user, this.urlGenerator.generateUrl(target, request), request, response),
                () -> eurekaUnavailable(response));
    }

    private void redirect(
            final User user, final String url, final HttpServletRequest request, final HttpServletResponse response) {
        try {
            // The whole request body is read as text and resent unchanged, and the HTTP method
            // comes from the incoming request, so a GET, PUT or DELETE reaches the target as the
            // same verb.
            final String body = IOUtils.toString(request.getInputStream());
            final HttpHeaders headers = new HttpHeaders(baseHeaders);
            headers.set(X_ADBM_USER_HEADER, user.getUsername());
            headers.set(X_ADBM_USER_IP_HEADER, SessionUtils.getRequestIP());
            // Session id and forwarded-for values are passed as null when SessionUtils returns an
            // empty Optional.
            headers.set(X_ADBM_USER_SESSION_HEADER, SessionUtils.getSessionId().orElse(null));
            headers.set(X_ADBM_USER_FORWARDED_IP_HEADER, SessionUtils.getXForwardedForHeader().orElse(null));
            final ResponseEntity<String> responseEntity = restTemplate
                    .exchange(url, HttpMethod.valueOf(request.getMethod()), new HttpEntity<>(body, headers), String.class);
            // The status is set before anything is written to the output stream, because writing
            // can commit the response; a reply without a body leaves only the status and no
            // content type.
            response.setStatus(responseEntity.getStatusCode().value());
            if (responseEntity.getBody() != null) {
                response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
                response.getOutputStream()
                        .write(responseEntity.getBody().getBytes(StandardCharsets.UTF_8));
                response.getOutputStream().flush();
            }

        } catch (HttpClientErrorException | HttpServerErrorException e) {
            // Error replies from the target are passed through with their own status and body, so
            // the caller sees the same 4xx or 5xx the component produced.
            response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
            response.setStatus(e.getStatusCode().value());
            try {
                response.getOutputStream().write(e.getResponseBodyAsString().getBytes(StandardCharsets.UTF_8));
                response.getOutputStream().flush();
            } catch (IOException ex) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        } catch (IOException e) {
            // Failures reading the request or writing the response surface as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * findAny picks one component; with several, which one is unspecified, and with none the
     * result is empty.
     */
    private Optional<String> getTarget() {
        return adbmProvider.getComponents().stream()
                .findAny();
    }

    /**
     * Replies 404 with a fixed JSON message when no component could be found for routing.
     */
    private void eurekaUnavailable(final HttpServletResponse response) {
        try {
            response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
            response.setStatus(HttpStatus.NOT_FOUND.value());
            response.getWriter().write("{\"message\":\"eureka server unavailable\"}");
            response.getWriter().flush();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void adbmUnavailable(final HttpServletResponse response) {
        try {
            response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
            response.setStatus(HttpStatus.NOT_FOUND.value());
            response.getWriter().write("{\"message\":\"adbm server unavailable\"}");
            response.getWriter().flush();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }

    }
}
