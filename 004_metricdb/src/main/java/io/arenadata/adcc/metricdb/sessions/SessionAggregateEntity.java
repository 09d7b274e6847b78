/*
 * Holds one aggregated session for a cluster: the session id, its process ids and the session
 * start time, read through generated getters.
 */
package io.arenadata.adcc.metricdb.sessions;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SessionAggregateEntity {
    private final int cluster;
    private final int sessionId;
    private final int[] pids;
    private final Timestamp sessionStart;
}
