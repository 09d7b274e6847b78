/*
 * Serves session data for clusters: it lists sessions filtered by UI criteria, counts them by
 * state, terminates one session, and finds a session's last query id. getSessions builds a
 * predicate from the cluster id and the criteria and wraps it with the V6 entity class into table
 * criteria. It reads the matching entities, maps them to DTOs, and attaches the last run time of
 * the session monitoring job. terminate checks the caller's authority first, then confirms that
 * the cluster and the session exist, ends the session on the cluster and deletes the stored
 * record, all under @Transactional.
 */
package io.arenadata.adcc.ui.domains.cluster.service.impl;

import io.arenadata.adcc.adb.sessions.AdbSessionDao;
import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.sessions.ClusterSessionDao;
import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.querydb.v6.ClusterSessionV6Entity;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.factory.dto.ClusterSessionPredicateWrapper;
import io.arenadata.adcc.ui.domains.cluster.mapper.ClusterSessionMapper;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionCountersDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionsUiDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterSessionService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.job.dao.JobHistoryDao;
import io.arenadata.adcc.ui.domains.query.dao.QueryUIDao;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class ClusterSessionServiceImpl implements ClusterSessionService {

    /**
     * Job name used to look up job history, so it must match the name the monitoring job records
     * its runs under; the result tells how recent the listed sessions are.
     */
    public static final String SESSION_JOB_NAME = "Session monitoring job";

    private final ClusterService clusterService;
    private final ClusterSessionDao clusterSessionDao;
    private final AdbSessionDao adbDao;
    private final ClusterSessionMapper clusterSessionMapper;
    private final QueryUIDao queryDao;
    private final JobHistoryDao jobHistoryDao;
    /**
     * Turns a cluster id plus UI criteria into a predicate over session entities.
     */
    private final CriteriaPredicateFactory<ClusterSessionPredicateWrapper, ClusterSessionEntity> criteriaPredicateFactory;

    @Override
    public ClusterSessionsUiDto getSessions(UserDetails loggedUser,
                                            ClusterSessionMonitorCriteriaDto criteriaDto,
                                            int clusterId) {
        // The wrapper pairs the cluster id with the criteria, so the predicate can restrict
        // results to this cluster as well as apply the UI filters.
        PredicateProvider<ClusterSessionEntity> provider = criteriaPredicateFactory.
                create(new ClusterSessionPredicateWrapper(clusterId, criteriaDto));
        CriteriaDto<ClusterSessionEntity> tableCriteriaDto =
                Transformers.criteriaDto(ClusterSessionV6Entity.class, provider, criteriaDto);
        Collection<ClusterSessionEntity> sessionEntities = clusterSessionDao.getSessions(clusterId, tableCriteriaDto);
        List<ClusterSessionDto> sessions = sessionEntities.stream()
                .filter(Objects::nonNull)
                .map(clusterSessionMapper::toClusterSessionDto)
                .toList();
        Long lastUpdateTime = jobHistoryDao.getLastExecutionTimeForJob(SESSION_JOB_NAME);
        return new ClusterSessionsUiDto(sessions, lastUpdateTime);
    }

    @Override
    public ClusterSessionCountersDto countSessions(UserDetails loggedUser,
                                                   int clusterId) {
        // States missing from the map count as zero: a map holding only ACTIVE=3 yields counters
        // 3, 0, 0. Map entries for any other state are ignored.
        Map<ClusterSessionState, Integer> counters = clusterSessionDao.countSessions(clusterId);
        return new ClusterSessionCountersDto(
                counters.getOrDefault(ClusterSessionState.ACTIVE, 0),
                counters.getOrDefault(ClusterSessionState.IDLE, 0),
                counters.getOrDefault(ClusterSessionState.IDLE_IN_TRANSACTION, 0));
    }

    @Override
    @Transactional
    public void terminate(UserDetails loggedUser,
                          int clusterId,
                          int sessionId) {
        // The permission check runs before any lookup, so a caller without the authority gets
        // access denied even for nonexistent cluster or session ids.
        if (!mayTerminate(loggedUser)) {
            throw new AccessDeniedException("Access Denied");
        }

        ClusterDto cluster = clusterService.getById(clusterId);
        if (cluster == null) {
            // A missing cluster is reported before the session is looked up.
            throw new ResourceNotFoundException("Cluster with id:" + clusterId + " not found");
        }
        ClusterSessionEntity session = clusterSessionDao.getSession(clusterId, sessionId);
        if (session == null) {
            throw new ResourceNotFoundException("Session with id:" + sessionId + " not found");
        }

        // Ends the session on the cluster using all the pids the stored session holds. If this
        // call throws, the record below is not removed.
        adbDao.terminateSession(clusterId, sessionId, session.getPids());

        // Deletes the stored session only after termination succeeded, so it no longer appears
        // among the stored sessions.
        clusterSessionDao.remove(session);
    }

    @Override
    public long getLastQueryId(int clusterId, int sessionId) {
        // An empty result becomes a not-found error naming both ids, e.g. "cluster = 4 and session
        // = 17".
        return queryDao.getLastIdBySession(clusterId, sessionId)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Last query not found for cluster = %d and session = %d", clusterId, sessionId)));
    }

    /**
     * Grants termination only when the user's authorities contain "ROLE_MANAGE_SETTINGS", the
     * privilege the terminate endpoint documents; viewing sessions alone is not enough.
     */
    private boolean mayTerminate(UserDetails loggedUser) {
        List<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        // Exact, case-sensitive match against the authority strings; any other role is refused.
        return authorities.contains("ROLE_MANAGE_SETTINGS");
    }

}
