/*
 * Guards proxied ADBM requests: it answers with a JSON 403 when the module is disabled, a 401 when
 * no Spring Security User is attached, and a 403 when the user lacks the needed role; otherwise it
 * hands the request to the router. The required role comes from the HTTP method and the first URI
 * pattern that matches, and ROLE_MANAGE_ADBM passes every role check.
 */
package io.arenadata.adcc.ui.domains.adbm.interceptor;

import io.arenadata.adcc.ui.configuration.properties.AdbmProperties;
import io.arenadata.adcc.ui.domains.adbm.service.RequestRouter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.entity.ContentType;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.web.servlet.HandlerInterceptor;

@Slf4j
@AllArgsConstructor
public class AdbmInterceptor implements HandlerInterceptor {
    /**
     * Checked in list order and the first full-URI match wins, so a URI fitting several patterns
     * gets the earliest one's role; the leading .* lets any context path or prefix come before the
     * API path.
     */
    private static final List<Pair<Pattern, String>> ACCESS_AUTHORITIES = List.of(
            Pair.of(Pattern.compile(".*/api/v1/jobs/.*"), "ROLE_VIEW_JOBS_PAGES_ADBM"),
            Pair.of(Pattern.compile(".*/api/v1/info/backup-managers$"), "ROLE_VIEW_INFORMATION_PAGE_ADBM"),
            Pair.of(Pattern.compile(".*/api/v1/clusters/[^/]+/agents$"), "ROLE_VIEW_INFORMATION_PAGE_ADBM"),
            Pair.of(Pattern.compile(".*/api/v2/clusters/[^/]+/agents$"), "ROLE_VIEW_INFORMATION_PAGE_ADBM"),
            Pair.of(Pattern.compile(".*/api/v2/clusters/[^/]+/db$"), "ROLE_VIEW_INFORMATION_PAGE_ADBM"),
            Pair.of(Pattern.compile(".*/api/v1/clusters$"), "ROLE_VIEW_CLUSTERS"),
            Pair.of(Pattern.compile(".*/api/v2/clusters$"), "ROLE_VIEW_CLUSTERS")
    );

    private final RequestRouter requestRouter;
    private final AdbmProperties adbmProperties;

    /**
     * Always returns false, so the mapped handler never runs; when access is granted the router
     * alone produces the response.
     */
    @Override
    public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler) {
        // Checked before authentication, so a disabled module answers 403 even to anonymous
        // callers.
        if (!adbmProperties.isEnabled()) {
            forbiddenError(response, "ADBM module not enabled");
            return false;
        }
        User user = getUserFromRequest(request);
        if (user == null) {
            unauthorizedError(response);
            return false;
        }
        Set<String> authorities = user.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet());
        // Holders of ROLE_MANAGE_ADBM skip the per-path lookup entirely.
        if (!authorities.contains("ROLE_MANAGE_ADBM")) {
            String accessAuthority = getAccessAuthority(request);
            if (!authorities.contains(accessAuthority)) {
                forbiddenError(response, accessAuthority + " authority required");
                return false;
            }
        }
        this.requestRouter.route(user, request, response);
        return false;
    }

    /**
     * URIs matching no pattern, and requests with a modifying method, need ROLE_MANAGE_ADBM.
     */
    private static String getAccessAuthority(HttpServletRequest request) {
        String method = request.getMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method) && !"OPTIONS".equals(method)) {
            return "ROLE_MANAGE_ADBM";
        }
        // Example: GET /ui/adbm/api/v2/clusters/c1/db matches the fifth pattern and needs
        // ROLE_VIEW_INFORMATION_PAGE_ADBM, while GET /ui/adbm/api/v1/clusters/c1 matches none and
        // falls through to ROLE_MANAGE_ADBM.
        for (Pair<Pattern, String> authority : ACCESS_AUTHORITIES) {
            if (authority.getKey().matcher(request.getRequestURI()).matches()) {
                return authority.getValue();
            }
        }
        return "ROLE_MANAGE_ADBM";
    }

    /**
     * A missing principal, or one that is not an Authentication holding a User, ends as null
     * because cast failures are caught and logged at debug level, and preHandle turns that null
     * into a 401.
     */
    private User getUserFromRequest(HttpServletRequest request) {
        try {
            return Optional.ofNullable(request.getUserPrincipal())
                    .map(Authentication.class::cast)
                    .map(Authentication::getPrincipal)
                    .map(User.class::cast)
                    .orElse(null);
        } catch (Exception e) {
            log.debug("Error getting user from request", e);
            return null;
        }
    }

    private void forbiddenError(final HttpServletResponse response, final String message) {
        error(response, message, HttpStatus.FORBIDDEN.value());
    }

    private void unauthorizedError(final HttpServletResponse response) {
        error(response, "User not logged in", HttpStatus.UNAUTHORIZED.value());
    }

    /**
     * Writes the message into a one-field JSON object and flushes it, committing the response
     * before preHandle returns false.
     */
    private void error(final HttpServletResponse response, final String message, int httpStatus) {
        try {
            response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
            response.setStatus(httpStatus);
            response.getOutputStream().write(
                    String.format("{\"message\":\"%s\"}", message).getBytes(StandardCharsets.UTF_8));
            response.getOutputStream().flush();
        } catch (IOException e) {
            // Wrapped in an unchecked exception because this preHandle override declares no
            // checked exceptions.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
