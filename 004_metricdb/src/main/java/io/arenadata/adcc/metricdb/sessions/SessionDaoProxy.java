/*
 * Acts as the primary SessionDao bean and forwards each call to one of the injected SessionDao
 * implementations. The inherited helpers, built with the storage version provider, pick the
 * implementation for each cluster. Single-cluster calls pass the cluster id straight through,
 * while exports split the requested clusters among implementations.
 */
package io.arenadata.adcc.metricdb.sessions;

import io.arenadata.common.ComponentProxySupport;
import io.arenadata.common.StorageVersionProvider;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Primary
public class SessionDaoProxy
    extends ComponentProxySupport<SessionDao>
    implements SessionDao {

    public SessionDaoProxy(StorageVersionProvider versionProvider, Collection<SessionDao> daos) {
        super(versionProvider, daos);
    }

    @Override
    public void create(int clusterId, Collection<SessionEntity> entities) {
        runForCluster(clusterId, dao -> dao.create(clusterId, entities));
    }

    @Override
    public Collection<SessionAggregateEntity> getAggregate(int clusterId, Collection<Integer> ids, Timestamp clusterStartTime) {
        // If no implementation serves the cluster, this logs a warning and returns an empty
        // immutable list instead of failing.
        return applyForCluster(clusterId, dao -> dao.getAggregate(clusterId, ids, clusterStartTime))
                .orElseGet(() -> {
                    log.warn("Can't find session dao for cluster {} for get aggregate operation", clusterId);
                    return List.of();
                });
    }

    @Override
    public Collection<SessionEntity> getForExport(ExportState exportState, Map<Integer, Collection<String>> databasesToExport, int limit) {
        // Each implementation receives only the map entries for the clusters the helper assigns to
        // it, so a database list never reaches a different cluster's implementation.
        return applyForClusters(databasesToExport.keySet(), (dao, clusters) -> {
            var subMap = databasesToExport.entrySet().stream()
                    .filter(entry -> clusters.contains(entry.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            return dao.getForExport(exportState, subMap, limit);
        });
    }
}
