/*
 * Service contract that returns clusters in their extended form: basic info, connection settings
 * and the databases with metric export enabled.
 */
package io.arenadata.adcc.ui.domains.cluster.service;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedUIDto;

import java.util.Collection;

/**
 * Registered clusters with their connection and metric export settings.
 */
public interface ClusterExportMetricsService {

    /**
     * Lists the clusters that match the extended criteria.
     */
    Collection<ClusterConnectionExtendedUIDto> getClusters(ClusterConnectionExtendedCriteriaDto criteriaDto);

    /**
     * Returns one cluster looked up by its numeric id.
     */
    ClusterConnectionExtendedUIDto getCluster(int clusterId);
}
