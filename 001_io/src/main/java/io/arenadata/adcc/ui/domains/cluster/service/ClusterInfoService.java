package io.arenadata.adcc.ui.domains.cluster.service;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;

import java.util.Collection;

/**
 * Reads facts of a cluster over a direct connection, without a registered cluster.
 */
public interface ClusterInfoService {

    Collection<String> fetchDatabases(ClusterConnectionDto dto);

    String getVersion(ClusterConnectionDto dto);
}
