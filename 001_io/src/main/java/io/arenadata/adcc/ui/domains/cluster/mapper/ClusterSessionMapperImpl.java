/*
 * Turns a session entity into a ClusterSessionDto field by field through the DTO's constructor.
 * Only the start time is converted and the tag map copied; every other value is passed through as
 * it is, nulls included.
 */
package io.arenadata.adcc.ui.domains.cluster.mapper;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionDto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so it is what gets injected wherever ClusterSessionMapper is
 * required.
 */
@Component
public class ClusterSessionMapperImpl implements ClusterSessionMapper {

    @Override
    public ClusterSessionDto toClusterSessionDto(ClusterSessionEntity clusterSessionEntity) {
        // A null entity maps to null, not to an empty DTO.
        if (clusterSessionEntity == null) {
            return null;
        }

        // Each local starts null and is then assigned from the entity, so a null entity value
        // reaches the DTO as null.
        Integer sessionId = null;
        String username = null;
        String database = null;
        ClusterSessionState state = null;
        Long sessionStart = null;
        Integer idleTime = null;
        String queryText = null;
        String applicationName = null;
        Map<String, String> tags = null;
        String resourceGroup = null;
        String waitingReason = null;
        Integer waitingForSessionId = null;

        sessionId = clusterSessionEntity.getSessionId();
        username = clusterSessionEntity.getUsername();
        database = clusterSessionEntity.getDatabase();
        // The state enum is passed through without conversion.
        state = clusterSessionEntity.getState();
        // The timestamp becomes epoch milliseconds.
        if ( clusterSessionEntity.getSessionStart() != null ) {
            // getTime gives milliseconds since the epoch; for example a start one second after the
            // epoch becomes 1000.
            sessionStart = clusterSessionEntity.getSessionStart().getTime();
        }
        // Idle time is copied with no change of unit.
        idleTime = clusterSessionEntity.getIdleTime();
        queryText = clusterSessionEntity.getQueryText();
        applicationName = clusterSessionEntity.getApplicationName();
        // The tag map is copied, so the DTO does not share the entity's map.
        Map<String, String> map = clusterSessionEntity.getTags();
        if ( map != null ) {
            // The LinkedHashMap copy keeps the source map's iteration order.
            tags = new LinkedHashMap<String, String>( map );
        }
        resourceGroup = clusterSessionEntity.getResourceGroup();
        waitingReason = clusterSessionEntity.getWaitingReason();
        waitingForSessionId = clusterSessionEntity.getWaitingForSessionId();

        // Arguments must follow ClusterSessionDto's field order.
        ClusterSessionDto clusterSessionDto = new ClusterSessionDto( sessionId, username, database, state, sessionStart, idleTime, queryText, applicationName, tags, resourceGroup, waitingReason, waitingForSessionId );

        // The constructed DTO is returned as is; no field is set after construction.
        return clusterSessionDto;
    }
}
