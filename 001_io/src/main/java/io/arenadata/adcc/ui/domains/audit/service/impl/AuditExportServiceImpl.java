package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.CLUSTER_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.CLUSTER_EXPORT_DATABASES;

import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditExportService;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterDatabaseEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * Audits the choice of the cluster databases whose metrics are exported; records are named by the
 * cluster name.
 */
@Slf4j
public class AuditExportServiceImpl extends AuditService implements AuditExportService {

    public AuditExportServiceImpl(final AuditOperationDao auditOperationDao,
                                  final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    @Override
    public void setExportDatabases(final AuditInfoDto auditInfoDto, final ClusterEntity cluster,
                                   final Collection<String> databases) {
        // An unknown cluster has nothing to record: its request is refused as not found.
        if (cluster == null) {
            return;
        }
        // The old choice is the set of databases with export enabled, sorted for the record.
        final List<String> oldDatabases = cluster.getDatabases().stream()
            .filter(ClusterDatabaseEntity::isExportMetricsEnabled)
            .map(ClusterDatabaseEntity::getDatabase)
            .sorted()
            .toList();
        // Compared as sets: only a change in membership is recorded.
        if (!new HashSet<>(oldDatabases).equals(new HashSet<>(databases))) {
            create(
                auditInfoDto,
                cluster.getClusterName(),
                CLUSTER_UPDATE,
                List.of(new AuditDiffDto(CLUSTER_EXPORT_DATABASES, oldDatabases, databases))
            );
        }
    }
}
