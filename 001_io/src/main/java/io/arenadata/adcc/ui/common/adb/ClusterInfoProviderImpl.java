/*
 * Builds ClusterInfo for a cluster id from the stored cluster entity, using its JDBC URL, username
 * and version. An id with no stored entity gives an empty Optional.
 */
package io.arenadata.adcc.ui.common.adb;

import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;
import io.arenadata.adcc.adb.core.ClusterInfoProvider;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ClusterInfoProviderImpl implements ClusterInfoProvider {
    private final ClusterDao clusterDao;

    @Override
    public Optional<ClusterInfo> get(int clusterId) {
        // A null from clusterDao.get becomes Optional.empty(), so the mapping lambda runs only for
        // an existing entity.
        return Optional.ofNullable(clusterDao.get(clusterId))
                .map(it -> new ClusterInfo(clusterId, getClusterConnectionDto(it), it.getVersion()));
    }

    private DatabaseConnectionDto getClusterConnectionDto(ClusterEntity cluster) {
        // Only the URL and username come from the entity; the third constructor argument is passed
        // as null.
        return new DatabaseConnectionDto(cluster.getJdbcUrl(), cluster.getUsername(), null);
    }

}
