/*
 * Answers questions about a live cluster by converting the caller's connection DTO with
 * Transformers.databaseConnectionDto and handing it to the direct cluster operations component,
 * returning either the database names or the version string.
 */
package io.arenadata.adcc.ui.domains.cluster.service.impl;

import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperationsSupport;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterInfoService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ClusterInfoServiceImpl implements ClusterInfoService {

    private final AdbDirectClusterOperationsSupport directClusterOperations;

    @Override
    public Collection<String> fetchDatabases(final ClusterConnectionDto dto) {
        // Each call converts the DTO again; this class keeps no state between calls beyond the
        // injected operations component.
        return directClusterOperations.fetchClusterDatabases(Transformers.databaseConnectionDto(dto));
    }

    @Override
    public String getVersion(ClusterConnectionDto dto) {
        return directClusterOperations.getClusterVersion(Transformers.databaseConnectionDto(dto));
    }

}
