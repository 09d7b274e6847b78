/*
 * Writes one record per terminated cluster session through the inherited create. Its three fields
 * are the cluster name, the session id and the session's user. The class holds no state of its own
 * beyond the base class.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.CLUSTER_SESSION_TERMINATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.SESSION_ID;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_USERNAME;

import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditClusterSessionService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * Audits the termination of a cluster session; the record is named by the session id and, as for
 * user sessions, "-" as the new value marks every field as ended by the termination.
 */
@Slf4j
public class AuditClusterSessionServiceImpl extends AuditService implements AuditClusterSessionService {

    /**
     * Hands the DAO and the operation provider to the base class, which performs the write.
     */
    public AuditClusterSessionServiceImpl(final AuditOperationDao auditOperationDao,
                                          final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    /**
     * The cluster name comes from the caller rather than from the session entity.
     */
    @Override
    public void terminate(final AuditInfoDto auditInfoDto, final ClusterSessionEntity session, final String clusterName) {
        // The cluster name is written as both old and new value because termination does not
        // change it. The session id is used twice: as the record name, converted to text, and as
        // the old value of the session id field.
        create(
            auditInfoDto,
            String.valueOf(session.getSessionId()),
            CLUSTER_SESSION_TERMINATE,
            List.of(
                new AuditDiffDto(CLUSTER, clusterName, clusterName),
                new AuditDiffDto(SESSION_ID, session.getSessionId(), "-"),
                new AuditDiffDto(USER_USERNAME, session.getUsername(), "-")
            )
        );
    }
}
