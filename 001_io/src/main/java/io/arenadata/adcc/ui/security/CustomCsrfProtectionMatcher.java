package io.arenadata.adcc.ui.security;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Set;

import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Tells which requests must carry the CSRF token. A request needs it only when all hold:
 * - its method changes state (not GET, HEAD, TRACE or OPTIONS);
 * - it comes with a session cookie, the credential a forged cross-site request would ride on
 *   (clients that send their credentials with each request, such as ADBM or an agent, have none);
 * - its path is not one of the permitted URLs, which are reachable without a login.
 */
public class CustomCsrfProtectionMatcher implements RequestMatcher {
    private static final Set<String> SAFE_METHODS = Set.of("GET", "HEAD", "TRACE", "OPTIONS");

    @Override
    public boolean matches(final HttpServletRequest request) {
        if (SAFE_METHODS.contains(request.getMethod()) || request.getRequestedSessionId() == null) {
            return false;
        }
        final String path = SessionResponses.getPath(request);
        return Arrays.stream(PermitUrls.PERMITTED_URLS).noneMatch(path::equals)
                && !PermitUrls.isPermittedParameterizedUrl(path);
    }
}
