package io.arenadata.adcc.querydb.v6;

import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * Sessions of the monitored clusters, table cluster_session; waitingReason holds ADB 6's reasons
 * (lock, resgroup, replication).
 */
@Entity
@Table(name = "cluster_session")
public class ClusterSessionV6Entity extends ClusterSessionEntity {
    private static final long serialVersionUID = 1L;
}
