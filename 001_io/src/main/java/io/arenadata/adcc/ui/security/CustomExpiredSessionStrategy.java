package io.arenadata.adcc.ui.security;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.security.web.session.SessionInformationExpiredEvent;
import org.springframework.security.web.session.SessionInformationExpiredStrategy;

/**
 * The session was expired on the server (terminated by an administrator, or destroyed while its
 * registry entry lived on); by now it is logged out. A page of the single-page app is redirected
 * to the login page, an API call gets 401 with the same JSON body as the authentication entry
 * point.
 */
public class CustomExpiredSessionStrategy implements SessionInformationExpiredStrategy {
    private static final String RESPONSE = "{ \"code\": 401, \"error\": \"Unauthorized\", \"message\": \"Session has expired\" }";

    @Override
    public void onExpiredSessionDetected(final SessionInformationExpiredEvent event) throws IOException {
        final HttpServletRequest request = event.getRequest();
        final HttpServletResponse response = event.getResponse();
        if (PermitUrls.isSinglePageAppPath(SessionResponses.getPath(request))) {
            PermitUrls.redirectToLogin(response);
            return;
        }
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        response.setContentType(APPLICATION_JSON_VALUE);
        response.getOutputStream().println(RESPONSE);
    }
}
