/*
 * Lists the paths that do not need authentication and classifies request paths. SecurityConfig
 * feeds all three arrays to permitAll as matcher patterns. EmptySessionFilter and
 * CustomAuthenticationEntryPoint use the classification helpers. Any path outside /api/ is treated
 * as a single-page-app path.
 */
package io.arenadata.adcc.ui.security;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.http.server.PathContainer;
import org.springframework.web.util.pattern.PathPattern;
import org.springframework.web.util.pattern.PathPatternParser;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class PermitUrls {

    public static final String CURRENT_USER_URL = "/api/admin/currentUser";
    public static final String SYSTEM_USER_URL = "/api/admin/systemUser";
    public static final String GET_APP_CONFIG_GENERAL_URL = "/api/app/config-groups/general";
    /**
     * In PathPattern syntax, * matches one segment and ** matches the rest. For example,
     * /api/clusters/7/register-system-user/anything matches.
     */
    public static final String REGISTER_SYSTEM_USER = "/api/clusters/*/register-system-user/**";

    /**
     * matches() must cover the whole string. /api/x matches, but /api and /apix do not.
     */
    public static final Pattern API_PATH_PATTERN = Pattern.compile("^/api/.*");

    private static final String SWAGGER_API_URL = "/v3/api-docs";
    private static final String SWAGGER_UI_URL = "/swagger-ui/**";
    private static final String SWAGGER_CONFIG_URL = "/v3/api-docs/swagger-config";
    private static final String CHANGE_PASSWORD = "/api/admin/change-password";
    private static final String GIT_INFO_URL = "/meta/git";

    /**
     * SecurityConfig reads these as patterns for permitAll, while EmptySessionFilter compares them
     * as literal strings.
     */
    public static String[] PERMITTED_URLS = {
            SWAGGER_API_URL,
            SWAGGER_UI_URL,
            SWAGGER_CONFIG_URL,
            CHANGE_PASSWORD,
            CURRENT_USER_URL,
            SYSTEM_USER_URL,
            GET_APP_CONFIG_GENERAL_URL,
            GIT_INFO_URL
    };

    public static String[] PERMITTED_PARAMETERIZED_URLS = {
            REGISTER_SYSTEM_USER
    };

    public static String[] PERMITTED_SPA_URLS = {
            "/",
            "/index.html",
            "/login",
            "/logout",
            "/assets/**",
            "/favicon.ico",
            "/robots.txt"
    };

    private static final PathPatternParser PATH_PATTERN_PARSER = new PathPatternParser();

    /**
     * The patterns are parsed once, at class initialisation, from PERMITTED_PARAMETERIZED_URLS.
     * Because it is declared later, the PARSER field is already initialised at that point.
     */
    private static final List<PathPattern> PERMITTED_PARAMETERIZED_PATTERNS =
            Arrays.stream(PERMITTED_PARAMETERIZED_URLS)
                    .map(PATH_PATTERN_PARSER::parse)
                    .toList();

    /**
     * Anything not under /api/ counts as a page path, including /v3/api-docs and /meta/git.
     */
    public static boolean isSinglePageAppPath(String path) {
        return !API_PATH_PATTERN.matcher(path).matches();
    }

    /**
     * The path is split into segments and tested against each pre-parsed pattern. It returns false
     * on the first miss of all patterns, and true as soon as any pattern matches.
     */
    public static boolean isPermittedParameterizedUrl(String requestedUrl) {
        PathContainer requestedPath = PathContainer.parsePath(requestedUrl);
        return PERMITTED_PARAMETERIZED_PATTERNS.stream()
                .anyMatch(p -> p.matches(requestedPath));
    }

    /**
     * Sends a 302 with a relative Location of /login and writes no body.
     */
    public static void redirectToLogin(HttpServletResponse response) {
        response.setStatus(302);
        response.setHeader("Location", "/login");
    }
}
