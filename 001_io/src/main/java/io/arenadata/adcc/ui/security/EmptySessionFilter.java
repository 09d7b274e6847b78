/*
 * Rejects requests that arrive with no session and no usable authentication, before they reach the
 * controllers. SecurityConfig registers it after SessionManagementFilter, so the security context
 * has already been loaded when isAuthorized runs.
 */
package io.arenadata.adcc.ui.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reject the request with status 410 if all of:
 * - No session present in request
 * - URL is not permitted
 * - Authentication is not authenticated or anonymous.
 */
@RequiredArgsConstructor
public class EmptySessionFilter extends OncePerRequestFilter {

    /**
     * The no-argument constructor uses AuthenticationTrustResolverImpl. The Lombok constructor
     * lets a different resolver be supplied instead.
     */
    private final AuthenticationTrustResolver trustResolver;

    public EmptySessionFilter() {
        this.trustResolver = new AuthenticationTrustResolverImpl();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // The conditions short-circuit from left to right. A null requested session id means the
        // client sent no session id at all, so a stale cookie still passes this first test.
        // PERMITTED_URLS entries are compared here by exact string equality, not as patterns.
        // Example: an anonymous GET /api/queries with no cookie gets 410, and the same request
        // carrying any session cookie goes on down the chain.
        if (request.getRequestedSessionId() == null &&
                Arrays.stream(PermitUrls.PERMITTED_URLS).noneMatch(url -> url.equals(request.getRequestURI())) &&
                !PermitUrls.isSinglePageAppPath(request.getRequestURI()) &&
                !PermitUrls.isPermittedParameterizedUrl(request.getRequestURI()) &&
                !isAuthorized()) {
            // The response is a bare 410 with no body, and the rest of the chain is skipped.
            response.setStatus(HttpStatus.GONE.value());
            return;
        }
        filterChain.doFilter(request, response);
    }

    boolean isAuthorized() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous token reports isAuthenticated as true, so the trust resolver check is what
        // excludes anonymous users.
        return authentication.isAuthenticated() && !trustResolver.isAnonymous(authentication);
    }
}
