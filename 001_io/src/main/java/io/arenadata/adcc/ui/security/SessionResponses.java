package io.arenadata.adcc.ui.security;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.util.StringUtils;
import org.springframework.web.util.UrlPathHelper;

/**
 * Shared by the session strategies and the session validation filter.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class SessionResponses {
    static final String SESSION_COOKIE = "JSESSIONID";
    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    /**
     * The request path without the servlet context path, as PermitUrls expects it.
     */
    static String getPath(final HttpServletRequest request) {
        return URL_PATH_HELPER.getPathWithinApplication(request);
    }

    /**
     * Tells the browser to drop its session cookie, so that it stops sending a dead session id.
     */
    static void expireSessionCookie(final HttpServletRequest request, final HttpServletResponse response) {
        final Cookie cookie = new Cookie(SESSION_COOKIE, "");
        cookie.setPath(StringUtils.hasLength(request.getContextPath()) ? request.getContextPath() : "/");
        cookie.setMaxAge(0);
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }
}
