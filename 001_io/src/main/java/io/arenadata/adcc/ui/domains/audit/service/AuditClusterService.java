package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterCreateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateDatabasesUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;

import java.util.Collection;
import java.util.Map;

/**
 * Audit of cluster changes. Every method takes the cluster state read before the change.
 */
public interface AuditClusterService {

    void create(AuditInfoDto auditInfoDto, ClusterCreateUIDto dto);

    void update(AuditInfoDto auditInfoDto, ClusterDto cluster, ClusterUpdateUIDto dto);

    void updateDatabases(AuditInfoDto auditInfoDto, ClusterDto cluster, ClusterUpdateDatabasesUIDto dto);

    void delete(AuditInfoDto auditInfoDto, ClusterDto cluster);

    /**
     * @param oldClusters      active clusters on the same host and port, archived by the call
     * @param defaultClusterId id of the default cluster among them, or null
     */
    void recreateCluster(AuditInfoDto auditInfoDto, Collection<ClusterDto> oldClusters, Integer defaultClusterId,
                         FetchAndCreateClusterUIDto dto);

    void updateJdbcUrl(AuditInfoDto auditInfoDto, ClusterDto cluster, DatabaseConnectionUIDto dto);

    void setDefault(AuditInfoDto auditInfoDto, ClusterDto oldDefault, ClusterDto newDefault);

    void setArchive(AuditInfoDto auditInfoDto, ClusterDto cluster, boolean archived);

    void setGuc(AuditInfoDto auditInfoDto, Map<String, String> gucs, Map<String, String> oldGucs, String clusterName);
}
