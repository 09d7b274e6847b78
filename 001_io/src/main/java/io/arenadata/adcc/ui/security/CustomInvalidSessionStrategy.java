package io.arenadata.adcc.ui.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.security.web.session.InvalidSessionStrategy;

/**
 * A request came with the id of a session that no longer exists (timed out or invalidated) and
 * without credentials. A page of the single-page app is redirected to the login page, an API call
 * gets 410 Gone, as when there is no session at all (EmptySessionFilter).
 */
public class CustomInvalidSessionStrategy implements InvalidSessionStrategy {

    @Override
    public void onInvalidSessionDetected(final HttpServletRequest request, final HttpServletResponse response) {
        if (PermitUrls.isSinglePageAppPath(SessionResponses.getPath(request))) {
            PermitUrls.redirectToLogin(response);
        } else {
            response.setStatus(HttpStatus.GONE.value());
        }
    }
}
