/*
 * Caches at most one DAO per cluster id, built lazily the first time choose is called. Building
 * looks up cluster info, creates a JdbcTemplate from its connection, picks a v6 or v7 DAO by
 * version, and keeps the DAO only if its availability check passes. A failed build is cached as an
 * empty Optional. A scheduled check evicts and closes entries that are empty or unreachable, so
 * the next choose tries again. close shuts every cached DAO and empties the cache.
 */
package io.arenadata.adcc.adb.core;

import io.arenadata.adcc.adb.jdbc.ExternalJdbcTemplateFactory;
import io.arenadata.adcc.adb.v6.AdbDaoV6Impl;
import io.arenadata.adcc.adb.v7.AdbDaoV7Impl;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.StorageVersionDependent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@EnableScheduling
@Component
@RequiredArgsConstructor
public class AdbDaoProvider implements AutoCloseable {
    private final ClusterInfoProvider clusterInfoProvider;
    private final ExternalJdbcTemplateFactory externalJdbcTemplateFactory;
    /**
     * Empty values mark clusters that are unknown, have an unsupported version or were
     * unreachable; choose keeps returning empty for them until checkConnections or remove clears
     * the entry.
     */
    private final ConcurrentMap<Integer, Optional<AdbDao>> daoByCluster = new ConcurrentHashMap<>();

    // Drops cached DAOs whose clusters are missing or no longer reachable
    @Scheduled(fixedDelayString = "${application.scheduler.jdbc-template-provider-check-ms:300000}")
    public void checkConnections() {
        try {
            // Empty entries map to false and are removed as well. For example, with cluster 1
            // reachable, cluster 2 unreachable and cluster 3 empty, the result is {2, 3}.
            val clustersToRemove = daoByCluster.entrySet().parallelStream()
                .filter(entry -> !entry.getValue()
                    .map(AdbDao::checkAvailability)
                    .orElse(false))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
            clustersToRemove.forEach(this::remove);
        } catch (Exception ex) {
            // Failures are logged instead of thrown out of the scheduled method.
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Only clusters already chosen and built contribute, so this set is empty before the first
     * successful choose.
     */
    public Set<StorageVersion> getSupportedVersions() {
        return daoByCluster.values().stream()
            .flatMap(Optional::stream)
            .map(StorageVersionDependent::getSupportedVersions)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    public Optional<AdbDao> choose(int clusterId) {
        // The whole build, including the database availability check, runs inside computeIfAbsent
        // for this key.
        return daoByCluster.computeIfAbsent(clusterId, this::createTargetDao);
    }

    public void remove(int clusterId) {
        // Map.remove returns null for an absent key, hence ofNullable; flatMap then unwraps the
        // stored Optional so only a real DAO is closed.
        Optional.ofNullable(daoByCluster.remove(clusterId)).flatMap(dao -> dao).ifPresent(this::close);
    }

    @Override
    public void close() {
        daoByCluster.values().stream()
            .flatMap(Optional::stream)
            .forEach(this::close);
        // Cleared after closing, so later choose calls build new DAOs rather than returning closed
        // ones.
        daoByCluster.clear();
    }

    private void close(AdbDao adbDao) {
        if (adbDao != null) {
            adbDao.close();
        }
    }

    /**
     * An unreachable DAO is closed before being discarded, so it does not leave its connection
     * resources open.
     */
    private Optional<AdbDao> createTargetDao(int clusterId) {
        return clusterInfoProvider.get(clusterId)
            .flatMap(this::createTargetDao)
            .filter(dao -> {
                if (dao.checkAvailability()) {
                    return true;
                }
                close(dao);
                return false;
            });
    }

    private Optional<AdbDao> createTargetDao(ClusterInfoProvider.ClusterInfo info) {
        return createTargetDao(info.version(), externalJdbcTemplateFactory.create(info
            .connection()));
    }

    /**
     * Any version other than 6 or 7 yields empty, which choose then caches for this cluster.
     */
    private Optional<AdbDao> createTargetDao(int version, JdbcTemplate jdbcTemplate) {
        return switch (version) {
            case 6 -> Optional.of(new AdbDaoV6Impl(jdbcTemplate));
            case 7 -> Optional.of(new AdbDaoV7Impl(jdbcTemplate));
            default -> Optional.empty();
        };
    }

}
