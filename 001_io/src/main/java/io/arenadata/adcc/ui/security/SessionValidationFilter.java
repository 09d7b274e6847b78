package io.arenadata.adcc.ui.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Runs before the session management filter. A request that names a session which no longer
 * exists would be stopped there by the invalid session strategy; for the paths that must stay
 * reachable without a login (the permitted URLs and the pages of the single-page app, the login
 * page among them) the dead session id is dropped instead: the request goes on as one without a
 * session. Any other request passes unchanged.
 */
public class SessionValidationFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
                                    final FilterChain filterChain) throws ServletException, IOException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()
                && isReachableWithoutLogin(SessionResponses.getPath(request))) {
            filterChain.doFilter(new WithoutRequestedSession(request), response);
            return;
        }
        filterChain.doFilter(request, response);
    }

    private static boolean isReachableWithoutLogin(final String path) {
        return PermitUrls.isSinglePageAppPath(path)
                || Arrays.asList(PermitUrls.PERMITTED_URLS).contains(path)
                || PermitUrls.isPermittedParameterizedUrl(path);
    }

    /**
     * The request as if it had come without a session cookie.
     */
    private static final class WithoutRequestedSession extends HttpServletRequestWrapper {
        WithoutRequestedSession(final HttpServletRequest request) {
            super(request);
        }

        @Override
        public String getRequestedSessionId() {
            return null;
        }

        @Override
        public boolean isRequestedSessionIdValid() {
            return false;
        }

        @Override
        public boolean isRequestedSessionIdFromCookie() {
            return false;
        }
    }
}
