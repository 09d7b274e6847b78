/*
 * Acts as the ResourceGroupDao that the rest of the application sees, and forwards each call to
 * one of the injected implementations through ComponentProxySupport, keyed by the call's cluster
 * id. Each method wraps the real call in a lambda; save goes through runForCluster, and each read
 * goes through applyForCluster, which returns an Optional. When that Optional is empty, reads
 * return an empty immutable List or Map, and getLatestStatus returns Optional.empty(), so callers
 * never get null from the proxy.
 */
package io.arenadata.adcc.metricdb.resourcegroups;

import io.arenadata.common.ComponentProxySupport;
import io.arenadata.common.StorageVersionProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Slf4j
@Primary
@Component
public class ResourceGroupDaoProxy extends ComponentProxySupport<ResourceGroupDao> implements ResourceGroupDao {

    /**
     * The versionProvider and the full set of DAO beans are passed to the support class, which
     * uses them to choose a target for each cluster.
     */
    public ResourceGroupDaoProxy(StorageVersionProvider versionProvider, Collection<ResourceGroupDao> daos) {
        super(versionProvider, daos);
    }

    @Override
    public void save(int clusterId, Collection<ResourceGroupStatisticEntity> resourceGroupStatisticEntities) {
        // Has no result to return, so it uses runForCluster and not applyForCluster.
        runForCluster(clusterId, dao -> dao.save(clusterId, resourceGroupStatisticEntities));
    }

    @Override
    public Optional<ResourceGroupStatusEntity> getLatestStatus(int clusterId, int groupId) {
        // applyForCluster wraps the DAO's own Optional in another Optional, and flatMap with
        // identity flattens them, so a missing target and a missing status both end up as
        // Optional.empty().
        return applyForCluster(clusterId, dao -> dao.getLatestStatus(clusterId, groupId))
            .flatMap(Function.identity());
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        // List::of gives an immutable empty list, so callers must not try to add to the fallback
        // result.
        return applyForCluster(clusterId, dao -> dao.getStatuses(clusterId, groupIds, dateFrom, dateTo))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getLatestStatuses(int clusterId, ResourceGroupCriteriaDto criteriaDto) {
        return applyForCluster(clusterId, dao -> dao.getLatestStatuses(clusterId, criteriaDto))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getHostStatuses(int clusterId, Collection<Integer> groupIds,
                                                                  long dateFrom, long dateTo) {
        return applyForCluster(clusterId, dao -> dao.getHostStatuses(clusterId, groupIds, dateFrom, dateTo))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getSegmentStatuses(int clusterId, Collection<Integer> groupIds,
                                                                        long dateFrom, long dateTo) {
        return applyForCluster(clusterId, dao -> dao.getSegmentStatuses(clusterId, groupIds, dateFrom, dateTo))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getLatestHostStatuses(int clusterId, int groupId) {
        return applyForCluster(clusterId, dao -> dao.getLatestHostStatuses(clusterId, groupId))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getLatestSegmentStatuses(int clusterId, int groupId) {
        return applyForCluster(clusterId, dao -> dao.getLatestSegmentStatuses(clusterId, groupId))
            .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupEntity> getLatestIOStats(int clusterId, int groupId) {
        return applyForCluster(clusterId, dao -> dao.getLatestIOStats(clusterId, groupId))
            .orElseGet(List::of);
    }

    @Override
    public Map<Long, Long> getReadStatistic(
        ResourceGroupStatisticTable table,
        int clusterId,
        int groupId,
        long startTimeSeconds,
        long endTimeSeconds
    ) {
        // The fallback is an immutable empty map, so callers should not put entries into it.
        return applyForCluster(
            clusterId,
            dao -> dao.getReadStatistic(table, clusterId, groupId, startTimeSeconds, endTimeSeconds)
        ).orElseGet(Map::of);
    }

    @Override
    public Map<Long, Long> getWriteStatistic(
        ResourceGroupStatisticTable table,
        int clusterId,
        int groupId,
        long startTimeSeconds,
        long endTimeSeconds
    ) {
        return applyForCluster(
            clusterId,
            dao -> dao.getWriteStatistic(table, clusterId, groupId, startTimeSeconds, endTimeSeconds)
        ).orElseGet(Map::of);
    }
}
