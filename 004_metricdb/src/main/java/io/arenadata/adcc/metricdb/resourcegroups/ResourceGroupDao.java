/*
 * Declares the storage operations for resource group metrics in a cluster: saving collected
 * statistics, reading the latest or time-ranged statuses per group, host and segment, and reading
 * I/O series. Because it extends StorageVersionDependent, implementations are tied to a storage
 * version, and ResourceGroupDaoProxy receives all of them and chooses one for each call by cluster
 * id.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import io.arenadata.common.StorageVersionDependent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface ResourceGroupDao extends StorageVersionDependent {

    void save(int clusterId, Collection<ResourceGroupStatisticEntity> resourceGroupStatisticEntities);

    Optional<ResourceGroupStatusEntity> getLatestStatus(int clusterId, int groupId);

    Collection<ResourceGroupStatusEntity> getLatestStatuses(int clusterId, ResourceGroupCriteriaDto criteria);

    Collection<ResourceGroupStatusEntity> getStatuses(int clusterId, Collection<Integer> logIds, long dateFrom, long dateTo);

    Collection<ResourceGroupPerHostEntity> getLatestHostStatuses(int clusterId, int groupId);

    Collection<ResourceGroupPerHostEntity> getHostStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo);

    Collection<ResourceGroupPerSegmentEntity> getLatestSegmentStatuses(int clusterId, int groupId);

    Collection<ResourceGroupPerSegmentEntity> getSegmentStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo);

    Collection<ResourceGroupEntity> getLatestIOStats(int clusterId, int groupId);

    /**
     * The table argument picks the minute or hour view to read from, and the range is given in
     * seconds, not the millisecond-style longs used by the status queries.
     */
    Map<Long, Long> getReadStatistic(
        ResourceGroupStatisticTable table,
        int clusterId,
        int groupId,
        long startTimeSeconds,
        long endTimeSeconds
    );

    Map<Long, Long> getWriteStatistic(
        ResourceGroupStatisticTable table,
        int clusterId,
        int groupId,
        long startTimeSeconds,
        long endTimeSeconds
    );
}
