/*
 * Lists, filters and ends authenticated web sessions by joining Spring Security's SessionRegistry,
 * which knows principals and session ids, with SessionListener, which returns the live HttpSession
 * whose CustomAuthenticationToken supplies the name, roles and authentication type. Listing builds
 * one DTO per live session, then filters, sorts and pages it in memory. Closing a session first
 * optionally writes an audit record and remembers the id, then expires it in the registry. The
 * remembered ids live in a shared set that only the audit-enabled paths read or change, and
 * callers remove an id with cleanupTerminatedSessionId.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.common.enums.audit.auth.AuditAuthActionType;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthResult;
import io.arenadata.adcc.common.enums.audit.auth.AuditAuthType;
import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.utils.SessionUtils;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.ActiveUserSessionUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.UserSessionCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.security.SessionListener;
import io.arenadata.adcc.ui.security.authtoken.CustomAuthenticationToken;

import jakarta.servlet.http.HttpSession;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class UserSessionServiceImpl implements UserSessionService {

    /**
     * Source of principals and their SessionInformation; expiring an entry there is what ends a
     * session.
     */
    private final SessionRegistry sessionRegistry;
    /**
     * Maps a session id to its HttpSession, from which the authentication token is read.
     */
    private final SessionListener sessionListener;
    private final AuditAuthService auditAuthService;
    /**
     * Page size used by getActiveSessions when the criteria give no limit.
     */
    private final int defaultLimit;
    /**
     * When false, closing a session writes no audit record and records no id, and the two
     * terminated-id methods throw IllegalStateException.
     */
    private final boolean isEnabledAudit;

    /**
     * Stored only in memory.
     */
    private final Set<String> terminatedSessionsIds = Collections.synchronizedSet(new HashSet<>());

    private static final String DEFAULT_SORT_COLUMN = "defaultSort";

    /**
     * Both primitives come from the config.pagination.default-limit and config.audit.enabled
     * properties.
     */
    public UserSessionServiceImpl(
            @Value("${config.pagination.default-limit}")
            final int defaultLimit,
            @Value("${config.audit.enabled}")
            final boolean isEnabledAudit,
            SessionRegistry sessionRegistry,
            SessionListener sessionListener,
            AuditAuthService auditAuthService
    ) {
        this.defaultLimit = defaultLimit;
        this.isEnabledAudit = isEnabledAudit;
        this.sessionRegistry = sessionRegistry;
        this.sessionListener = sessionListener;
        this.auditAuthService = auditAuthService;
    }

    /**
     * Keys are the column names accepted as sortColumn; the default entry orders by login time,
     * newest first.
     */
    private static final Map<String, Comparator<ActiveUserSessionUIDto>> SORT_CONFIG_MAP =
            Map.of(
                    DEFAULT_SORT_COLUMN,            Comparator.comparing(ActiveUserSessionUIDto::getLoginTime).reversed(),
                    "sessionId",                    Comparator.comparing(ActiveUserSessionUIDto::getSessionId),
                    "username",                     Comparator.comparing(ActiveUserSessionUIDto::getUsername),
                    "userType",                     Comparator.comparing(ActiveUserSessionUIDto::getUserType),
                    "loginTime",                    Comparator.comparing(ActiveUserSessionUIDto::getLoginTime)
            );

    @Override
    public void closeAllSessionsByAuthTypes(final String username, final Collection<AuthenticationUserType> authenticationTypes) {
        List<SessionInformation> activeUserSessions = getActiveUserSessions(username, authenticationTypes);
        // An empty result is only logged, so the call still succeeds when nothing matched.
        if (activeUserSessions.isEmpty()) {
            log.warn(String.format("No active session with type %s was found for the user %s", authenticationTypes, username));
        }
        activeUserSessions.forEach(this::closeSession);
    }

    @Override
    public void closeSession(final String sessionId) {
        // The registry returns null for an unknown id, which is turned into
        // ResourceNotFoundException instead of a silent no-op.
        SessionInformation sessionInformation = Optional.ofNullable(sessionRegistry.getSessionInformation(sessionId))
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Session with id %s doesn't exist", sessionId)));
        closeSession(sessionInformation);
    }

    private void closeSession(SessionInformation sessionInformation) {
        // The audit data is read before expireNow so it is captured while the session's state is
        // still available.
        if (isEnabledAudit) {
            Optional<HttpSession> session = Optional.ofNullable(sessionListener.getSession(sessionInformation.getSessionId()));
            Optional<CustomAuthenticationToken> token = session.flatMap(SessionUtils::getToken);

            // Falls back to "unknown" when the listener has no HttpSession for the id or the
            // session holds no token.
            String username = token
                    .map(CustomAuthenticationToken::getName)
                    .orElse("unknown");
            // Creation time is epoch milliseconds; it stays null when the HttpSession is not
            // found.
            Timestamp sessionTime = session
                    .map(s -> Timestamp.from(Instant.ofEpochMilli(s.getCreationTime())))
                    .orElse(null);
            AuditAuthType authType = token
                    .map(t -> SessionUtils.getAuditAuthType(t.getAuthType()))
                    .orElse(null);

            auditAuthService.create(new AuditAuthDto(
                    username,
                    sessionTime,
                    sessionInformation.getSessionId(),
                    null,
                    authType,
                    AuditAuthActionType.SESSION_TERMINATED,
                    AuditAuthResult.SUCCESS,
                    null,
                    null
            ));
            // The id is recorded only on the audit path, which is what isTerminatedSession later
            // reports.
            terminatedSessionsIds.add(sessionInformation.getSessionId());
        }
        // Runs whether or not audit is enabled; an expired entry is no longer returned by
        // getAllSessions(principal, false) in this class.
        sessionInformation.expireNow();
    }

    @Override
    public List<SessionInformation> getActiveUserSessions(
            final String username,
            final Collection<AuthenticationUserType> authenticationTypes
    ) {
        List<SessionInformation> sessionInformations = new ArrayList<>();
        // Username must match exactly; false excludes sessions already marked expired.
        final List<SessionInformation> sessions =
                sessionRegistry
                        .getAllPrincipals()
                        .stream()
                        .filter(principal -> ((UserDetails) principal).getUsername().equals(username))
                        .flatMap(principal -> sessionRegistry.getAllSessions(principal, false).stream())
                        .collect(Collectors.toList());
        sessions
                .forEach(sessionInformation -> {
                    final HttpSession session = sessionListener.getSession(sessionInformation.getSessionId());
                    // Sessions without a token are dropped, and a session is kept only if its
                    // token's mapped type is among the requested types.
                    SessionUtils.getToken(session)
                            .ifPresent(token -> {
                                final AuthenticationUserType authenticationUserType = SessionUtils.getAuthenticationUserType(token.getAuthType());
                                if (authenticationTypes.contains(authenticationUserType)) {
                                    sessionInformations.add(sessionInformation);
                                }
                            });
                });
        return sessionInformations;
    }

    @Override
    public boolean isTerminatedSession(String sessionId) {
        if (!isEnabledAudit) {
            throw new IllegalStateException("This operation is available only when audit is enabled");
        }
        return terminatedSessionsIds.contains(sessionId);
    }

    @Override
    public void cleanupTerminatedSessionId(String sessionId) {
        if (!isEnabledAudit) {
            throw new IllegalStateException("This operation is available only when audit is enabled");
        }
        terminatedSessionsIds.remove(sessionId);
    }

    @Override
    public Collection<ActiveUserSessionUIDto> getActiveSessions(UserSessionCriteriaDto criteriaDto) {
        // Pipeline: every non-expired session, converted to a DTO, filtered, sorted, then paged;
        // for example offset 20 with no limit and a default limit of 10 returns items 21 to 30 of
        // the sorted list.
        return sessionRegistry
                .getAllPrincipals()
                .stream()
                .flatMap(principal -> sessionRegistry.getAllSessions(principal, false).stream())
                .map(sessionInformation -> Optional.ofNullable(sessionListener.getSession(sessionInformation.getSessionId()))
                        .flatMap(httpSession -> SessionUtils.getToken(httpSession)
                                .map(token -> createActiveUserSessionUIDto(httpSession, token)))
                        .orElse(null))
                .filter(Objects::nonNull)
                .filter(getPredicates(criteriaDto))
                .sorted(getComparator(criteriaDto))
                .skip(criteriaDto.getOffset() == null ? 0 : criteriaDto.getOffset())
                .limit(criteriaDto.getLimit() == null ? defaultLimit : criteriaDto.getLimit())
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public ActiveUserSessionUIDto getActiveSession(final String sessionId) {
        // Returns null when the session has no token, rather than throwing as closeSession does.
        final HttpSession session = sessionListener.getSession(sessionId);
        return SessionUtils.getToken(session)
                .map(token -> createActiveUserSessionUIDto(session, token))
                .orElse(null);
    }

    private ActiveUserSessionUIDto createActiveUserSessionUIDto(
            HttpSession httpSession,
            CustomAuthenticationToken token
    ) {
        // Login time is the HttpSession creation time in milliseconds, which the login-time filter
        // and sort use.
        return new ActiveUserSessionUIDto(
                httpSession.getId(),
                token.getName(),
                token.getRoleIds(),
                SessionUtils.getAuthenticationUserType(token.getAuthType()),
                httpSession.getCreationTime()
        );
    }

    @Override
    public Collection<AuthenticationUserType> getUserAuthTypes(String username) {
        // A set, so several sessions of the same type give one entry; two LOCAL sessions and one
        // AD session give {LOCAL, AD}.
        Collection<AuthenticationUserType> types = new HashSet<>();
        // Only the LOCAL, AD and SYSTEM types are queried, so sessions of any other type are not
        // reported.
        List<SessionInformation> activeUserSessions = getActiveUserSessions(username,
                List.of(AuthenticationUserType.LOCAL,
                        AuthenticationUserType.AD,
                        AuthenticationUserType.SYSTEM));
        activeUserSessions.forEach(session -> {
            Optional<CustomAuthenticationToken> token =
                    SessionUtils.getToken(sessionListener.getSession(session.getSessionId()));
            token.ifPresent(t -> types.add(SessionUtils.getAuthenticationUserType(t.getAuthType())));
        });
        return types;
    }

    private Predicate<ActiveUserSessionUIDto> getPredicates(UserSessionCriteriaDto criteriaDto) {
        // Each non-null criterion adds one predicate; the list is combined by Utils.matchingAll.
        Collection<Predicate<ActiveUserSessionUIDto>> predicates = new ArrayList<>();
        Optional.ofNullable(criteriaDto.getSessionId()).ifPresent(filterValue -> predicates.add(getPredicateFilterBySessionId(filterValue)));
        Optional.ofNullable(criteriaDto.getUsername()).ifPresent(filterValue -> predicates.add(getPredicateFilterByUserName(filterValue)));
        Optional.ofNullable(criteriaDto.getRoleId()).ifPresent(filterValue -> predicates.add(getPredicateFilterByUserRole(filterValue)));
        // The user type arrives as an enum constant name; an unrecognised name makes valueOf throw
        // IllegalArgumentException.
        Optional.ofNullable(criteriaDto.getUserType()).ifPresent(filterValue -> predicates.add(getPredicateFilterByUserType(AuthenticationUserType.valueOf(filterValue))));
        // The login-time filter applies only when both range ends are set; a half-open range is
        // ignored.
        if (criteriaDto.getLoginTimeRange() != null && criteriaDto.getLoginTimeRange().getFrom() != null && criteriaDto.getLoginTimeRange().getTo() != null) {
            predicates.add(getPredicateFilterByLoginTime(criteriaDto.getLoginTimeRange().getFrom(), criteriaDto.getLoginTimeRange().getTo()));
        }
        return Utils.matchingAll(predicates);
    }

    private Predicate<ActiveUserSessionUIDto> getPredicateFilterBySessionId(String sessionId) {
        // Session id must match exactly, unlike the username filter.
        return sessionUIDto -> sessionUIDto.getSessionId().equals(sessionId);
    }

    private Predicate<ActiveUserSessionUIDto> getPredicateFilterByUserName(String userName) {
        // Case-sensitive substring match, so "adm" matches "admin" and "sysadm".
        return sessionUIDto -> sessionUIDto.getUsername().contains(userName);
    }

    private Predicate<ActiveUserSessionUIDto> getPredicateFilterByUserRole(int userRole) {
        // Matches when the role id is one of the session's role ids.
        return sessionUIDto -> sessionUIDto.getRoleIds().contains(userRole);
    }

    private Predicate<ActiveUserSessionUIDto> getPredicateFilterByUserType(AuthenticationUserType userType) {
        return sessionUIDto -> sessionUIDto.getUserType().equals(userType);
    }

    // Range bounds are given in seconds, login time is in milliseconds
    private Predicate<ActiveUserSessionUIDto> getPredicateFilterByLoginTime(long loginTimeFrom, long loginTimeTo) {
        // Both bounds are exclusive: for from=100 and to=200, a login at 150000 ms passes while
        // one at exactly 100000 ms does not.
        return sessionUIDto -> sessionUIDto.getLoginTime() > (loginTimeFrom * 1000) && sessionUIDto.getLoginTime() < (loginTimeTo * 1000);
    }

    private Comparator<ActiveUserSessionUIDto> getComparator(UserSessionCriteriaDto criteriaDto) {
        final String sortColumn = criteriaDto.getSortColumn();

        // With no sort column the direction is ignored and the default newest-first order is used.
        if (sortColumn == null) {
            return SORT_CONFIG_MAP.get(DEFAULT_SORT_COLUMN);
        }

        final Comparator<ActiveUserSessionUIDto> comparator = SORT_CONFIG_MAP.get(sortColumn);

        // Only "DESC", in any letter case, reverses the column order; a null or any other
        // direction keeps it ascending.
        return Optional.ofNullable(criteriaDto.getSortDirection())
                .filter("DESC"::equalsIgnoreCase)
                .map(direction -> comparator.reversed())
                .orElse(comparator);
    }
}
