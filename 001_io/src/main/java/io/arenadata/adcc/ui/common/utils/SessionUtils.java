/*
 * Reads per-request and per-session details: the client address and headers of the current
 * request, the authentication stored in an HTTP session, and the session's expiry time and id. It
 * also maps the app's auth type to user and audit type enums. Request access goes through Spring's
 * thread-bound request attributes, so these methods only see a request on a thread serving one.
 */
package io.arenadata.adcc.ui.common.utils;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;
import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.security.AuthType;
import io.arenadata.adcc.ui.security.authtoken.CustomAuthenticationToken;
import io.arenadata.adcc.ui.security.authtoken.SystemUserAuthenticationToken;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Optional;

import lombok.experimental.UtilityClass;

import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@UtilityClass
public class SessionUtils {

    /**
     * Session attribute key under which Spring Security stores its security context.
     */
    private static final String SPRING_SECURITY_ATTRIBUTE = "SPRING_SECURITY_CONTEXT";
    private static final String X_REAL_IP = "X-Real-IP";
    private static final String X_FORWARDED_FOR = "X-Forwarded-For";
    private static final String PROXY_CLIENT_IP = "Proxy-Client-IP";

    /**
     * Proxy headers in priority order; the first non-empty one wins over the socket address.
     */
    private static final String[] IP_HEADERS = new String[]{X_REAL_IP, X_FORWARDED_FOR, PROXY_CLIENT_IP};

    public static String getRequestIP() {
        try {
            final HttpServletRequest request =
                    ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
            // For a list such as "a, b" only the first entry, a, is kept, being the left-most
            // address of a forwarding chain.
            return Arrays.stream(IP_HEADERS)
                    .map(request::getHeader)
                    .filter(header -> header != null && !header.isEmpty())
                    .findFirst()
                    .map(value -> value.split(","))
                    .map(split -> split[0])
                    .orElseGet(request::getRemoteAddr);
        } catch (Exception ex) {
            // Outside a servlet request currentRequestAttributes throws, and any failure yields
            // null instead of an address.
            return null;
        }
    }

    public static Optional<String> getXForwardedForHeader() {
        return getHeaderByName(X_FORWARDED_FOR);
    }

    public static Optional<String> getHeaderByName(String headerName) {
        try {
            final HttpServletRequest request =
                    ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
            return Optional.ofNullable(request.getHeader(headerName));
        } catch (Exception ex) {
            // Same fallback as getRequestIP, but as an empty result.
            return Optional.empty();
        }
    }

    public static Optional<CustomAuthenticationToken> getToken(final HttpSession session) {
        // Keeps the value only when it is a security context holding a custom or system-user
        // authentication, returned as the custom token type; anything else gives empty.
        return Optional.ofNullable(session.getAttribute(SPRING_SECURITY_ATTRIBUTE))
            .filter(attribute -> attribute.getClass().isAssignableFrom(SecurityContextImpl.class))
            .flatMap(context -> Optional.ofNullable(((SecurityContextImpl) context).getAuthentication())
                .filter(authentication -> authentication.getClass().isAssignableFrom(CustomAuthenticationToken.class) ||
                        authentication.getClass().isAssignableFrom(SystemUserAuthenticationToken.class))
                .map(CustomAuthenticationToken.class::cast)
            );
    }

    public static AuthenticationUserType getAuthenticationUserType(AuthType authType) {
        switch (authType) {
            case SYSTEM:
                return AuthenticationUserType.SYSTEM;
            case DATABASE:
                return AuthenticationUserType.LOCAL;
            case LDAP:
                return AuthenticationUserType.AD;
            default:
                // A null authType fails earlier, since switching on a null enum throws
                // NullPointerException.
                throw new IllegalArgumentException(String.format("Illegal authType %s. Available values: SYSTEM, DATABASE, LDAP", authType));
        }
    }

    public static LocalDateTime getSessionExpiredTime(HttpSession session) {
        // Counts from creation, not last access: max inactive seconds times 1000 plus creation
        // millis. An interval of 1800 s gives creation time plus 1,800,000 ms, shown in the common
        // zone offset.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(session.getMaxInactiveInterval() * 1000L + session.getCreationTime()), CommonConfiguration.ZONE_OFFSET);
    }

    public static Optional<String> getSessionId() {
        // Empty when no request is bound to the current thread.
        return Optional.ofNullable(RequestContextHolder.getRequestAttributes())
                .map(RequestAttributes::getSessionId);
    }

    public static AuditAuthType getAuditAuthType(final AuthType authType) {
        switch (authType) {
            case SYSTEM:
            case DATABASE:
                // System and database logins share one audit type; only LDAP is distinct.
                return AuditAuthType.ADCC;
            case LDAP:
                return AuditAuthType.ADCC_LDAP;
            default:
                throw new UnsupportedOperationException("Can't map auth type: " + authType);
        }
    }
}
