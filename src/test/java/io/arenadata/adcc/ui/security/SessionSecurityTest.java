/*
 * Unit-tests four security pieces with Spring's mock servlet objects and no container: the CSRF
 * matcher, the session validation filter, and the invalid-session and expired-session strategies.
 * Each parameterized row builds a request with the local request helper, sets only the session
 * fields that row varies and compares the outcome with the expected column.
 */
package io.arenadata.adcc.ui.security;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.web.session.SessionInformationExpiredEvent;

/**
 * Branches of the CSRF matcher, the session validation filter and the two session strategies.
 * Requests go to the root context path, where the application runs.
 */
class SessionSecurityTest {

    /**
     * CSRF is expected only for a state-changing method with a session id; GET, a request without
     * a session and the password-change and agent-registration paths are exempt.
     */
    @ParameterizedTest
    @CsvSource({
            "POST,   true,  /api/clusters,                                  true",
            "GET,    true,  /api/clusters,                                  false",
            "POST,   false, /api/clusters,                                  false",
            "POST,   true,  /api/admin/change-password,                     false",
            "PUT,    true,  /api/clusters/adb/register-system-user/agent,   false"
    })
    void csrfIsRequiredForStateChangesInASessionOutsideThePermittedUrls(String method, boolean session,
                                                                        String path, boolean required) {
        MockHttpServletRequest request = request(method, path);
        if (session) {
            // Only the requested id is set, no real session, which is enough for the matcher.
            request.setRequestedSessionId("s1");
        }
        assertThat(new CustomCsrfProtectionMatcher().matches(request)).isEqualTo(required);
    }

    /**
     * A stale id is dropped only on /login and /api/admin/currentUser; a valid or absent id, or
     * another path, passes unchanged.
     */
    @ParameterizedTest
    @CsvSource({
            // requested session, still valid, path, dropped
            "s1, false, /login,                    true",
            "s1, false, /api/admin/currentUser,    true",
            "s1, false, /api/clusters,             false",
            "s1, true,  /login,                    false",
            ",   false, /login,                    false"
    })
    void deadSessionIdIsDroppedOnlyWhereNoLoginIsNeeded(String sessionId, boolean valid, String path,
                                                         boolean dropped) throws Exception {
        MockHttpServletRequest request = request("GET", path);
        // The empty CSV cell arrives as null, so the last row carries no session id.
        request.setRequestedSessionId(sessionId);
        request.setRequestedSessionIdValid(valid);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();

        new SessionValidationFilter().doFilter(request, response, chain);

        // The chain keeps the request the filter passed on, possibly a wrapper, so its session id
        // is the one downstream code sees.
        HttpServletRequest passed = (HttpServletRequest) chain.getRequest();
        assertThat(passed.getRequestedSessionId()).isEqualTo(dropped ? null : sessionId);
    }

    /**
     * API paths get a bare status, 410 for an invalid session and 401 for an expired one; page
     * paths get a 302 redirect for both.
     */
    @ParameterizedTest
    @CsvSource({
            "/api/clusters, 410, 401",
            "/queries,      302, 302"
    })
    void sessionStrategiesAnswerApiCallsWithAStatusAndRedirectPages(String path, int invalidStatus,
                                                                    int expiredStatus) throws Exception {
        MockHttpServletResponse invalid = new MockHttpServletResponse();
        new CustomInvalidSessionStrategy().onInvalidSessionDetected(request("GET", path), invalid);

        MockHttpServletResponse expired = new MockHttpServletResponse();
        new CustomExpiredSessionStrategy().onExpiredSessionDetected(new SessionInformationExpiredEvent(
                new SessionInformation("user", "s1", new java.util.Date()), request("GET", path), expired));

        assertThat(invalid.getStatus()).isEqualTo(invalidStatus);
        assertThat(expired.getStatus()).isEqualTo(expiredStatus);
        for (MockHttpServletResponse response : new MockHttpServletResponse[]{invalid, expired}) {
            // Only redirects carry a Location, and it must point at /login.
            if (response.getStatus() == 302) {
                assertThat(response.getHeader("Location")).isEqualTo("/login");
            }
        }
    }

    private static MockHttpServletRequest request(String method, String path) {
        return new MockHttpServletRequest(method, path);
    }
}
