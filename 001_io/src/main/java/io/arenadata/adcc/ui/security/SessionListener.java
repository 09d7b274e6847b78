/*
 * Tracks live HttpSessions by id in a concurrent map and applies the configured timeout to each
 * new session. On destruction it removes the session and marks any matching SessionRegistry entry
 * as expired. getSession returns null for ids that are not, or are no longer, tracked.
 */
package io.arenadata.adcc.ui.security;

import io.arenadata.adcc.ui.common.service.dto.SecurityConfigHolder;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SessionListener implements HttpSessionListener {

    private final SessionRegistry sessionRegistry;
    private final SecurityConfigHolder securityConfigHolder;
    private final Map<String, HttpSession> activeSessions = new ConcurrentHashMap<>();

    private static final int SECONDS_IN_MINUTE = 60;

    @Override
    public void sessionCreated(final HttpSessionEvent se) {
        final HttpSession session = se.getSession();
        activeSessions.put(session.getId(), session);
        // The setting is in minutes and converted to seconds. For example, 30 gives 1800. It is
        // read afresh for each new session, so a change affects only sessions created later. A
        // result of zero or less means the container never times the session out.
        session.setMaxInactiveInterval(securityConfigHolder.get().getUserSessionTimeoutMin() * SECONDS_IN_MINUTE);
    }

    public HttpSession getSession(final String sessionId) {
        return activeSessions.get(sessionId);
    }

    @Override
    public void sessionDestroyed(final HttpSessionEvent event) {
        activeSessions.remove(event.getSession().getId());
        // The registry may have no entry for this id, for example when the session never
        // authenticated, hence the Optional.
        Optional.ofNullable(sessionRegistry.getSessionInformation(event.getSession().getId()))
                .ifPresent(SessionInformation::expireNow);
    }
}
