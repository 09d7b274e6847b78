/*
 * Declares the single audit call made when a cluster session is terminated.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;

/**
 * Audit of cluster (ADB) session termination.
 */
public interface AuditClusterSessionService {

    /**
     * The cluster name is passed separately rather than read from the session entity.
     */
    void terminate(AuditInfoDto auditInfoDto, ClusterSessionEntity session, String clusterName);
}
