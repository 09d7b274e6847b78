/*
 * Builds the outgoing URL for a proxied request by stripping the configured prefix and the servlet
 * context path from the incoming URI and appending what remains to a target base. The request
 * overload first rebuilds the path plus any non-empty query string, then delegates to the string
 * overload.
 */
package io.arenadata.adcc.ui.domains.adbm.factory.impl;

import io.arenadata.adcc.ui.configuration.properties.AdbmProperties;
import io.arenadata.adcc.ui.domains.adbm.factory.AdbmUrlFactory;

import jakarta.servlet.http.HttpServletRequest;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdbmUrlFactoryImpl implements AdbmUrlFactory {
    @Getter
    private final String contextPath;
    private final AdbmProperties properties;
    private final String prefix;

    public AdbmUrlFactoryImpl(@Value("${server.servlet.context-path}") final String contextPath, final AdbmProperties properties) {
        this.contextPath = contextPath;
        this.properties = properties;
        // The prefix is trimmed once here, so surrounding whitespace in configuration never
        // reaches the match below.
        this.prefix = properties.getPrefix().trim();
    }

    @Override
    public String generateUrl(String target, String requestUrl) {
        // replaceFirst treats the prefix as a regular expression and removes only its first match;
        // e.g. prefix /adbm, context path /ui and /ui/adbm/api/v1/jobs?x=1 become /api/v1/jobs?x=1
        // once the context path is also removed.
        String replacedUrl = requestUrl.replaceFirst(prefix, "");
        if (!"/".equals(contextPath)) {
            replacedUrl = replacedUrl.replace(contextPath, "");
        } else {
            // Removing a context path of "/" would strip every slash, so only doubled slashes are
            // collapsed in that case.
            replacedUrl = replacedUrl.replace("//", "/");
        }
        replacedUrl = replacedUrl.replace("//", "/");

        return target + replacedUrl;
    }

    @Override
    public String generateUrl(String target, HttpServletRequest request) {
        return generateUrl(target, createUrn(request));
    }

    /**
     * The query string is appended only when present and non-empty, so no bare "?" is ever
     * produced.
     */
    private String createUrn(final HttpServletRequest request) {
        String urn = request.getRequestURI();

        String queryParams = request.getQueryString();
        if (queryParams != null && queryParams.length() > 0) {
            urn = urn + "?" + queryParams;
        }
        return urn;
    }
}
