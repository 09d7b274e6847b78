package io.arenadata.adcc.querydb.sessions;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.search.CriteriaDto;

import java.util.Collection;
import java.util.Map;

public interface ClusterSessionDao {
    /**
     * Sessions of the cluster that match the criteria, sorted and paged as they ask.
     */
    Collection<ClusterSessionEntity> getSessions(int clusterId, CriteriaDto<ClusterSessionEntity> criteria);

    /**
     * Number of sessions of the cluster per state; states without sessions are absent.
     */
    Map<ClusterSessionState, Integer> countSessions(int clusterId);

    /**
     * The session, or null when the cluster has no session with that id.
     */
    ClusterSessionEntity getSession(int clusterId, int sessionId);

    /**
     * Removes the session's row.
     */
    void remove(ClusterSessionEntity session);
}
