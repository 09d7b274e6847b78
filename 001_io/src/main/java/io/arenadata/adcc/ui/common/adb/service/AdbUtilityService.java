package io.arenadata.adcc.ui.common.adb.service;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;

import java.util.Map;

/**
 * Cluster-side utility commands run through the cluster's agent.
 */
public interface AdbUtilityService {
    /**
     * Writes one GUC value on the cluster and reloads its configuration.
     */
    void writeGuc(ClusterDto cluster, String name, String value);

    /**
     * Writes every GUC of the map on the cluster, then reloads its configuration once.
     */
    void writeGuc(ClusterDto cluster, Map<String, String> gucs);
}
