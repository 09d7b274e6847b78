package io.arenadata.adcc.querydb.sessions;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.type.IntegerArrayType;
import io.arenadata.adcc.querydb.type.TagType;

import jakarta.persistence.Column;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.hibernate.annotations.Type;

/**
 * A session of a cluster as the session monitoring job last saw it: its user, database, state,
 * current query and what it waits for. pids are the processes of the session (coordinator and
 * segments), the ones terminated with it. The cluster id and session id together identify a row.
 */
@Getter
@EqualsAndHashCode
@MappedSuperclass
public abstract class ClusterSessionEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "cluster_id")
    private Integer clusterId;
    @Id
    @Column(name = "session_id")
    private Integer sessionId;
    private String username;
    private String database;
    /**
     * Stored as the constant name.
     */
    @Enumerated(EnumType.STRING)
    private ClusterSessionState state;
    @Column(name = "session_start")
    private Timestamp sessionStart;
    /**
     * Seconds since the session's last state change while it is idle.
     */
    @Column(name = "idle_time")
    private Integer idleTime;
    @Column(name = "query_text")
    private String queryText;
    @Column(name = "application_name")
    private String applicationName;
    @Type(TagType.class)
    private Map<String, String> tags;
    @Column(name = "resource_group")
    private String resourceGroup;
    @Column(name = "waiting_reason")
    private String waitingReason;
    @Column(name = "waiting_for_session_id")
    private Integer waitingForSessionId;
    @Type(IntegerArrayType.class)
    private Integer[] pids;
}
