/*
 * Holds one sampled session process for a cluster and its version: database, user, client
 * connection, timestamps, state, query text, waiting details and resource group. Boxed fields such
 * as Long, Integer, Boolean and Double can be null. The int fields cannot.
 */
package io.arenadata.adcc.metricdb.sessions;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SessionEntity {
    private final int cluster;
    private final int clusterVersion;
    private final Timestamp datetime;
    private final Long datid;
    private final String datname;
    private final int pid;
    private final int sessId;
    private final Long usesysid;
    private final String usename;
    private final String applicationName;
    private final String clientAddr;
    private final String clientHostname;
    private final Integer clientPort;
    private final Timestamp backendStart;
    private final Timestamp xactStart;
    private final Timestamp queryStart;
    private final Timestamp stateChange;
    private final Boolean waiting;
    private final String state;
    private final String query;
    private final String waitingReason;
    private final Long rsgid;
    private final String rsgname;
    private final Double rsgqueueduration;
    private final Integer waitingForSessionId;
}
