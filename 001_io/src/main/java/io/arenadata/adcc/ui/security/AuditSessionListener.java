/*
 * Writes authentication audit rows through AuditAuthService at three points: a session created
 * while an authentication is present (a successful login), a Spring Security authentication
 * failure event, and a session being destroyed. On destruction, calculateLogoutType picks how the
 * session ended. It checks UserSessionService for sessions terminated elsewhere, then compares the
 * clock with the expiry time from SessionUtils. Terminated sessions get no audit row here; only
 * their stored id is cleaned up. The creation and failure handlers catch and log every exception,
 * so an audit error never leaves those methods.
 */
package io.arenadata.adcc.ui.security;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;
import io.arenadata.adcc.ui.common.utils.SessionUtils;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.security.authtoken.CustomAuthenticationToken;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.event.EventListener;
import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

@Slf4j
@RequiredArgsConstructor
public class AuditSessionListener implements HttpSessionListener {

    private final AuditAuthService auditAuthService;
    private final UserSessionService userSessionService;

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        try {
            HttpSession session = se.getSession();
            // The context is read from SecurityContextHolder for the current thread, so the
            // session counts as a login only if authentication already happened on this request. A
            // session created with no authentication is logged at debug level and not audited.
            Authentication token = SecurityContextHolder.getContext().getAuthentication();
            if (token == null) {
                log.debug("Session created without authentication, sessionId {}", se.getSession().getId());
                return;
            }
            // Only CustomAuthenticationToken carries its own auth type, which SessionUtils maps to
            // the audit enum. Any other Authentication implementation is recorded as ADCC.
            AuditAuthType authType = token instanceof CustomAuthenticationToken
                    ? SessionUtils.getAuditAuthType(((CustomAuthenticationToken) token).getAuthType())
                    : AuditAuthType.ADCC;
            createSuccess(token.getName(),
                    session.getCreationTime(),
                    session.getId(),
                    SessionUtils.getRequestIP(),
                    authType,
                    AuditAuthActionType.AUTH);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Invoked through Spring's application event mechanism for every subclass of
     * AbstractAuthenticationFailureEvent, such as bad credentials or a locked account.
     */
    @EventListener
    public void authFail(final AbstractAuthenticationFailureEvent event) {
        try {
            // No session exists for a failed login, so the session id is the literal "-". The time
            // comes from the event's epoch milliseconds, the type is always ADCC, and the
            // exception message is stored as the detail text.
            auditAuthService.create(new AuditAuthDto(event.getAuthentication().getName(),
                    Timestamp.from(Instant.ofEpochMilli(event.getTimestamp())),
                    "-",
                    SessionUtils.getRequestIP(),
                    AuditAuthType.ADCC,
                    AuditAuthActionType.AUTH,
                    AuditAuthResult.FAILED,
                    event.getException().getMessage(),
                    null));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void sessionDestroyed(final HttpSessionEvent event) {
        HttpSession session = event.getSession();
        // Sessions with no stored token, such as ones that never logged in, produce no audit entry
        // and skip the cleanup as well.
        SessionUtils.getToken(session)
                .ifPresent(token -> {
                    String username = token.getName();
                    AuditAuthActionType auditAuthActionType = calculateLogoutType(session);
                    if (AuditAuthActionType.SESSION_TERMINATED.equals(auditAuthActionType)) {
                        userSessionService.cleanupTerminatedSessionId(session.getId());
                    } else {
                        // The row's timestamp is the session creation time, not the moment it
                        // ended. For SESSION_EXPIRED the IP is null and the expiry time fills the
                        // last argument. For LOGOUT the current request IP is stored and the last
                        // argument is null.
                        auditAuthService.create(new AuditAuthDto(username,
                                Timestamp.from(Instant.ofEpochMilli(event.getSession().getCreationTime())),
                                session.getId(),
                                auditAuthActionType.equals(AuditAuthActionType.SESSION_EXPIRED)
                                        ? null
                                        : SessionUtils.getRequestIP(),
                                SessionUtils.getAuditAuthType(token.getAuthType()),
                                auditAuthActionType,
                                AuditAuthResult.SUCCESS,
                                null,
                                auditAuthActionType.equals(AuditAuthActionType.SESSION_EXPIRED)
                                        ? Timestamp.valueOf(SessionUtils.getSessionExpiredTime(session))
                                        : null));
                    }
                });
    }

    /**
     * The termination check runs first, so a terminated session whose timeout has also passed is
     * still classed as SESSION_TERMINATED. Example: with an expiry of 10:30, a destroy at 10:31
     * gives SESSION_EXPIRED and one at 10:20 gives LOGOUT.
     */
    private AuditAuthActionType calculateLogoutType(HttpSession session) {
        LocalDateTime expiredTime = SessionUtils.getSessionExpiredTime(session);
        if (userSessionService.isTerminatedSession(session.getId())) {
            return AuditAuthActionType.SESSION_TERMINATED;
        }
        // isAfter is strict, so a destroy at exactly the expiry instant falls through to LOGOUT.
        if (LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK).isAfter(expiredTime)) {
            return AuditAuthActionType.SESSION_EXPIRED;
        }
        return AuditAuthActionType.LOGOUT;
    }

    /**
     * Builds a SUCCESS row with the seven-argument constructor, so no detail message or expiry
     * time is set.
     */
    private void createSuccess(final String username, final long creationTime, final String sessionId,
                               final String remoteAddr, final AuditAuthType type, final AuditAuthActionType action) {
        auditAuthService.create(new AuditAuthDto(username,
                Timestamp.from(Instant.ofEpochMilli(creationTime)),
                sessionId,
                remoteAddr,
                type,
                action,
                AuditAuthResult.SUCCESS));
    }
}
