/*
 * Routes each cluster-scoped DAO call to the AdbDao that adbDaoProvider chooses for the cluster
 * id, and guards it with a resilience4j circuit breaker kept per cluster. Every public method
 * wraps its delegate call in a lambda and hands it to template. template looks up or creates the
 * breaker named after the cluster, runs the DAO lookup and the call under it, and returns an
 * Optional that is empty when no DAO is chosen or the breaker rejects the call. Each method then
 * turns that empty case into its own fallback: an empty collection or map, false, an empty
 * Optional, or an IllegalStateException. Calls that return nothing go through templateForConsumer,
 * which adapts them to the same path.
 */
package io.arenadata.adcc.adb.core;

import io.arenadata.adcc.adb.cluster.AuditAdbEntity;
import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.adb.cluster.GpRegisterForSlotParam;
import io.arenadata.adcc.adb.cluster.SegmentEntity;
import io.arenadata.adcc.adb.cluster.StatActivityEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIOStatsEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIdentity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusHostEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;
import io.arenadata.adcc.adb.sessions.SessionWithSessionLockEntity;
import io.arenadata.common.StorageVersion;
import io.github.resilience4j.circuitbreaker.CallNotPermittedException;
import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;

@Slf4j
@RequiredArgsConstructor
@Repository
public class AdbDaoProxy implements AdbDao {
    private final AdbDaoProvider adbDaoProvider;
    private final CircuitBreakerRegistry circuitBreakerRegistry;
    /**
     * Every cluster's breaker is built from this config, but each keeps its own state. With the
     * default count-based window, the last 10 calls are judged, and only once at least 10 calls
     * were made. If 5 or more of them failed (50%), the breaker opens and rejects calls for 5
     * minutes. It then lets 2 trial calls through in half-open state to decide whether to close
     * again. For example, 4 failures in 10 give 40%, so the breaker stays closed.
     */
    private final CircuitBreakerConfig circuitBreakerConfig = CircuitBreakerConfig.custom()
            .failureRateThreshold(50)
            .minimumNumberOfCalls(10)
            .waitDurationInOpenState(Duration.ofMinutes(5))
            .permittedNumberOfCallsInHalfOpenState(2)
            .slidingWindowSize(10)
            .build();

    @Override
    public Set<StorageVersion> getSupportedVersions() {
        // Answered directly by the provider, with no circuit breaker and no per-cluster DAO
        // lookup.
        return adbDaoProvider.getSupportedVersions();
    }

    @Override
    public Collection<StatActivityEntity> getStatActivityWithoutIdle(int clusterId) {
        // Unlike the list readers below, an unavailable cluster here surfaces as
        // IllegalStateException rather than an empty collection.
        return template(clusterId, dao -> dao.getStatActivityWithoutIdle(clusterId))
                .orElseThrow(() -> new IllegalStateException("Can't read info for cluster with id " + clusterId));
    }

    @Override
    public Collection<SessionWithSessionLockEntity> getSessions(final int clusterId, String filterUsername) {
        return template(clusterId, dao -> dao.getSessions(clusterId, filterUsername))
                .orElseGet(List::of);
    }

    @Override
    public Optional<Timestamp> getClusterStartTime(final int clusterId) {
        // template wraps the DAO's own Optional in a second Optional, and flatMap with identity
        // flattens it. So an unavailable cluster and a missing start time both give
        // Optional.empty().
        return template(clusterId, dao -> dao.getClusterStartTime(clusterId)).flatMap(Function.identity());
    }

    @Override
    public Collection<SegmentEntity> getClusterTopology(int clusterId) {
        return template(clusterId, dao -> dao.getClusterTopology(clusterId))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getResourceGroupStatus(int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroupStatus(clusterId))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupStatusSegmentEntity> getResourceGroupStatusSegments(int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroupStatusSegments(clusterId))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupStatusHostEntity> getResourceGroupStatusHosts(int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroupStatusHosts(clusterId))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupIOStatsEntity> getResourceGroupIOStats(int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroupIOStats(clusterId))
                .orElseGet(List::of);
    }

    @Override
    public Collection<AuditAdbEntity> getAudit(int clusterId, Timestamp from) {
        return template(clusterId, dao -> dao.getAudit(clusterId, from))
                .orElseGet(List::of);
    }

    @Override
    public void terminateSession(int clusterId, int sessionId, Integer[] pids) {
        // The Optional from templateForConsumer is present once the chosen DAO has run. When it is
        // empty (no DAO, or the breaker rejected the call), this becomes IllegalStateException.
        templateForConsumer(clusterId, dao -> dao.terminateSession(clusterId, sessionId, pids))
                .orElseThrow(() -> new IllegalStateException("Can't terminate session for cluster with id " + clusterId));
    }

    @Override
    public Boolean terminateTransaction(int clusterId, int pid) {
        // false is returned both when the DAO reports false and when no DAO call was made at all.
        return template(clusterId, dao -> dao.terminateTransaction(clusterId, pid)).orElse(false);
    }

    @Override
    public String getClusterVersion(int clusterId) {
        return template(clusterId, dao -> dao.getClusterVersion(clusterId))
                .orElseThrow(() -> new IllegalStateException("Can't read version for cluster with id " + clusterId));
    }

    @Override
    public Boolean cancelTransaction(int clusterId, int pid) {
        return template(clusterId, dao -> dao.cancelTransaction(clusterId, pid)).orElse(false);
    }

    @Override
    public Collection<String> fetchClusterDatabases(int clusterId) {
        return template(clusterId, dao -> dao.fetchClusterDatabases(clusterId)).orElseGet(List::of);
    }

    @Override
    public Collection<String> getResourceGroups(final int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroups(clusterId)).orElseGet(List::of);
    }

    @Override
    public boolean reassignQueriesResourceGroup(final int clusterId, final int pid, final String resourceGroup) {
        return template(clusterId, dao -> dao.reassignQueriesResourceGroup(clusterId, pid, resourceGroup)).orElse(false);
    }

    @Override
    public Collection<String> getClusterHosts(int clusterId) {
        return template(clusterId, dao -> dao.getClusterHosts(clusterId))
                .orElseThrow(() -> new IllegalStateException("Can't get list of hosts for cluster with id " + clusterId));
    }

    @Override
    public Map<String, String> getTablespaceIdentity(int clusterId) {
        return template(clusterId, dao -> dao.getTablespaceIdentity(clusterId))
                .orElseGet(Map::of);
    }

    @Override
    public void gpRegisterForSlots(int clusterId, GpRegisterForSlotParam param) {
        // The Optional from templateForConsumer is dropped here. So when the cluster is
        // unavailable, this returns normally without having run the DAO call.
        templateForConsumer(clusterId, dao -> dao.gpRegisterForSlots(clusterId, param));
    }

    @Override
    public Collection<ClusterGucDto> getClusterGucs(int clusterId, Collection<String> gucs) {
        return template(clusterId, dao -> dao.getClusterGucs(clusterId, gucs))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommandsByResourceGroupId(int clusterId,
                                                                                               int groupId,
                                                                                               ResourceGroupQueueingCommandsCriteriaDaoDto criteriaDto) {
        return template(clusterId, dao -> dao.getQueueingCommandsByResourceGroupId(clusterId,
                groupId,
                criteriaDto))
                .orElseGet(List::of);
    }

    @Override
    public Collection<ResourceGroupConfigDaoDto> getAllResourceGroupByCriteria(int clusterId,
                                                                               ResourceGroupConfigCriteriaDaoDto criteriaDto) {
        return template(clusterId, dao -> dao.getAllResourceGroupByCriteria(clusterId, criteriaDto))
                .orElseGet(List::of);
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> getResourceGroupById(int clusterId, int groupId) {
        // Same flattening as getClusterStartTime: a missing group and an unavailable cluster both
        // end as Optional.empty().
        return template(clusterId, dao -> dao.getResourceGroupById(clusterId, groupId))
                .flatMap(Function.identity());
    }

    @Override
    public void updateResourceGroupConfig(int clusterId,
                                          String groupName,
                                          ResourceGroupConfigAttribute resourceGroupConfigAttribute,
                                          Object attrValue) {
        templateForConsumer(clusterId, dao -> dao.updateResourceGroupConfig(
                clusterId,
                groupName,
                resourceGroupConfigAttribute,
                attrValue))
                .orElseThrow(() -> new IllegalStateException("Can't update resource group config" +
                        " for cluster with id " + clusterId));
    }

    @Override
    public Collection<ResourceGroupIdentity> getResourceGroupIdentity(int clusterId) {
        return template(clusterId, dao -> dao.getResourceGroupIdentity(clusterId)).orElseGet(List::of);
    }

    /**
     * Adapts a void DAO call to template. The returned string is never read; it only makes the
     * result present after the consumer has run, so callers can tell a completed call from a
     * skipped one with isPresent.
     */
    private Optional<String> templateForConsumer(int clusterId, Consumer<AdbDao> consumer) {
        return template(clusterId, dao -> {
            consumer.accept(dao);
            return "";
        });
    }

    /**
     * The registry keeps one breaker per name, so every call for cluster 7 shares the breaker
     * "cluster_7" and its failure history. circuitBreakerConfig only takes effect when that
     * breaker is first created. executeSupplier counts an exception from choose or the fetcher as
     * a failure and rethrows it, so DAO errors still reach the caller.
     */
    private <V> Optional<V> template(int clusterId, Function<AdbDao, V> fetcher) {
        try {
            // choose yields an Optional DAO, and map applies the fetcher only when one is present.
            // A null returned by the fetcher also yields an empty Optional.
            return circuitBreakerRegistry.circuitBreaker("cluster_" + clusterId, circuitBreakerConfig)
                    .executeSupplier(() -> adbDaoProvider.choose(clusterId).map(fetcher));
        } catch (CallNotPermittedException e) {
            // Only calls rejected by the breaker land here. They are logged and treated the same
            // as a cluster with no chosen DAO.
            log.error("Adb cluster with id {} is not available", clusterId);
            return Optional.empty();
        }
    }
}
