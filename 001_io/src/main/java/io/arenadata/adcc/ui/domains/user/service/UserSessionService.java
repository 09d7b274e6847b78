/*
 * Lists, inspects and closes user sessions, keyed either by username with authentication types or
 * by session id.
 */
package io.arenadata.adcc.ui.domains.user.service;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.ActiveUserSessionUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.UserSessionCriteriaDto;

import java.util.Collection;
import java.util.List;

import org.springframework.security.core.session.SessionInformation;

/**
 * Active sessions of logged-in users.
 */
public interface UserSessionService {

    void closeAllSessionsByAuthTypes(String username, Collection<AuthenticationUserType> authenticationTypes);

    void closeSession(String sessionId);

    /**
     * Returns Spring Security SessionInformation, while getActiveSessions and getActiveSession
     * return UI dtos.
     */
    List<SessionInformation> getActiveUserSessions(String username, Collection<AuthenticationUserType> authenticationTypes);

    /**
     * Whether the session was terminated by an administrator; only with audit enabled.
     */
    boolean isTerminatedSession(String sessionId);

    void cleanupTerminatedSessionId(String sessionId);

    /**
     * The sessions returned are selected by the criteria dto.
     */
    Collection<ActiveUserSessionUIDto> getActiveSessions(UserSessionCriteriaDto criteriaDto);

    ActiveUserSessionUIDto getActiveSession(String sessionId);

    /**
     * Gives the authentication types of a username, the same type that filters
     * closeAllSessionsByAuthTypes and getActiveUserSessions.
     */
    Collection<AuthenticationUserType> getUserAuthTypes(String username);
}
