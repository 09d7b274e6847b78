/*
 * Audits the termination of user sessions. Before the controller runs, the advice resolves the
 * sessions that will be ended into UI DTOs, since afterwards they are no longer active. It then
 * passes them to AuditUserService.terminateSessions through AuditAbstractAspect.execute. Both
 * advices call getUsername on the principal without a null check, so they expect a non-null
 * principal.
 */
package io.arenadata.adcc.ui.domains.user.aspect;

import io.arenadata.adcc.ui.common.aspect.AuditAbstractAspect;
import io.arenadata.adcc.ui.domains.audit.service.AuditUserService;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.TerminateUserSessionsDto;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.userdetails.UserDetails;

import static java.util.stream.Collectors.toUnmodifiableList;

@Aspect
@RequiredArgsConstructor
public class AuditUserSessionAspect extends AuditAbstractAspect {

    private final AuditUserService auditUserService;
    private final UserSessionService userSessionService;

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.UserSessionRestController.terminateAllUserSessions(..)))")
    public Object terminateAllUserSessions(final ProceedingJoinPoint joinPoint) {
        // Arguments are the principal, the target username and a DTO that selects the
        // authentication types whose sessions are ended.
        var loggedUser = (UserDetails) joinPoint.getArgs()[0];
        var username = (String) joinPoint.getArgs()[1];
        var terminateUserSessionsDto = (TerminateUserSessionsDto) joinPoint.getArgs()[2];
        // Sessions are collected before termination, afterwards they are no longer active
        var sessionIds = userSessionService.getActiveUserSessions(username, terminateUserSessionsDto.getAuthenticationTypes()).stream()
                .map(SessionInformation::getSessionId)
                .collect(toUnmodifiableList());
        // Each id is turned back into a UI DTO while the session is still active. The list is
        // fixed before execute, so the callback audits exactly these sessions.
        var sessionUIDtos = sessionIds.stream()
                .map(userSessionService::getActiveSession)
                .collect(toUnmodifiableList());
        // If the user has no matching sessions, terminateSessions receives an empty list.
        return execute(
                joinPoint,
                loggedUser.getUsername(),
                (info, result) -> auditUserService.terminateSessions(info, sessionUIDtos));
    }

    @Around("execution(* io.arenadata.adcc.ui.domains.user.rest.controller.UserSessionRestController.terminateSession(..)))")
    public Object terminateSession(final ProceedingJoinPoint joinPoint) {
        // Argument 1 is the id of the single session to terminate.
        var loggedUser = (UserDetails) joinPoint.getArgs()[0];
        var sessionId = (String) joinPoint.getArgs()[1];
        // Resolved before execute, while the session is still active, and then wrapped as a
        // one-element list.
        var activeSession = userSessionService.getActiveSession(sessionId);
        return execute(
                joinPoint,
                loggedUser.getUsername(),
                (info, result) -> auditUserService.terminateSessions(info, List.of(activeSession)));
    }
}
