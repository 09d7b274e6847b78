package io.arenadata.adcc.metricdb.sessions;

import io.arenadata.common.StorageVersionDependent;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

/**
 * Stored session snapshots; implementations depend on the storage version.
 */
public interface SessionDao extends StorageVersionDependent {

    void create(int clusterId, Collection<SessionEntity> entities);

    /**
     * One entry per session id among ids, over the snapshots taken after clusterStartTime.
     */
    Collection<SessionAggregateEntity> getAggregate(int clusterId, Collection<Integer> ids, Timestamp clusterStartTime);

    /**
     * The next page of at most limit snapshots after exportState, of the given databases per
     * cluster id.
     */
    Collection<SessionEntity> getForExport(ExportState exportState, Map<Integer, Collection<String>> databasesToExport,
                                           int limit);
}
