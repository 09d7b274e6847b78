/*
 * Session operations scoped to one cluster id per call. Three of the four also take the logged-in
 * user's details.
 */
package io.arenadata.adcc.ui.domains.cluster.service;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionCountersDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionsUiDto;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Sessions of a cluster as collected by the session monitoring job.
 */
public interface ClusterSessionService {

    /**
     * Returns the filtered sessions together with the last monitoring run time.
     */
    ClusterSessionsUiDto getSessions(UserDetails loggedUser, ClusterSessionMonitorCriteriaDto criteriaDto, int clusterId);

    ClusterSessionCountersDto countSessions(UserDetails loggedUser, int clusterId);

    /**
     * Ends one session, identified by its id, on the given cluster on behalf of the given user.
     */
    void terminate(UserDetails loggedUser, int clusterId, int sessionId);

    /**
     * Unlike the other calls, this takes no user; it returns the session's query id as a long.
     */
    long getLastQueryId(int clusterId, int sessionId);
}
