package io.arenadata.adcc.ui.security;

import jakarta.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.web.util.UrlPathHelper;

/**
 * Shared by the session strategies and the session validation filter.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class SessionResponses {
    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    /**
     * The request path without the servlet context path, as PermitUrls expects it.
     */
    static String getPath(final HttpServletRequest request) {
        return URL_PATH_HELPER.getPathWithinApplication(request);
    }
}
