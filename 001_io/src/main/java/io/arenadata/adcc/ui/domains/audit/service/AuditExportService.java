package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import java.util.Collection;

/**
 * Audit of the databases of a cluster whose metrics are exported.
 */
public interface AuditExportService {

    void setExportDatabases(AuditInfoDto auditInfoDto, ClusterEntity cluster, Collection<String> databases);
}
