/*
 * Answers requests that fail authentication. Non-API paths get a redirect to the login page, and
 * API paths get a JSON error body. The status and fields of that body depend on the exception
 * type. A realm name, when given, adds an HTTP Basic challenge header. SecurityConfig builds one
 * instance with no realm for XMLHttpRequest calls and one with a realm for everything else.
 */
package io.arenadata.adcc.ui.security;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import io.arenadata.adcc.ui.common.exception.DisabledWithTimeException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

@RequiredArgsConstructor
public class CustomAuthenticationEntryPoint implements AuthenticationEntryPoint {

    // code, message, wait
    private static final String RESPONSE_PATTERN = "{ \"code\": %d, \"error\": \"Unauthorized\", \"message\": \"%s\" }";
    /**
     * The wait value is an unquoted %d, so it is emitted as a JSON number. Example: code 401,
     * message "Locked", blocked time 30 gives ..."message": "Locked", "wait":30 }.
     */
    private static final String RESPONSE_PATTERN_WITH_WAIT = "{ \"code\": %d, \"error\": \"Unauthorized\", \"message\": \"%s\", \"wait\":%d }";

    /**
     * Status 406 is reused as the signal that the password must be changed. It is sent both as the
     * HTTP status and as the code field in the body.
     */
    private static final int PASSWORD_CHANGE_REQUIRED_CODE = 406;
    /**
     * When this is null, no WWW-Authenticate header is sent, so browsers do not show their
     * built-in Basic login dialog.
     */
    private final String realmName;

    @Override
    public void commence(HttpServletRequest request,
                         HttpServletResponse response,
                         AuthenticationException e) throws IOException {
        // The redirect check comes first, so page requests never receive the challenge header or a
        // JSON body.
        if (PermitUrls.isSinglePageAppPath(request.getRequestURI())) {
            PermitUrls.redirectToLogin(response);
            return;
        }
        if (realmName != null) {
            response.addHeader("WWW-Authenticate", "Basic realm=\"" + realmName + "\"");
        }
        if (e instanceof CredentialsExpiredException) {
            response.setContentType(APPLICATION_JSON_VALUE);
            response.setStatus(PASSWORD_CHANGE_REQUIRED_CODE);
            response.getOutputStream().println(getJson(PASSWORD_CHANGE_REQUIRED_CODE, "Password change required"));
        } else if (e instanceof DisabledWithTimeException) {
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            response.getOutputStream().println(getJson(HttpStatus.UNAUTHORIZED.value(),
                    e.getMessage(),
                    ((DisabledWithTimeException) e).getBlockedTime()));
        } else {
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            response.getOutputStream().println(getJson(HttpStatus.UNAUTHORIZED.value(), e.getMessage()));
        }
    }

    private String getJson(int code, final String error) {
        return String.format(RESPONSE_PATTERN, code, error);
    }

    private String getJson(final int code, final String error, final long blockedTime) {
        return String.format(RESPONSE_PATTERN_WITH_WAIT, code, error, blockedTime);
    }
}
