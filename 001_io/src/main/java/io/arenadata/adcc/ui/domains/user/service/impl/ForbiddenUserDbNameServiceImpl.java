/*
 * Serves each user's allowed databases per cluster from a cache. On a miss, it builds the entry
 * from ClusterService's clusters and the DAO's forbidden rows for that user. save and delete write
 * through the DAO and then evict only that user's entry, so the next read rebuilds it. query reads
 * rows straight from the DAO without using the cache.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameService;
import io.arenadata.adcc.ui.domains.user.service.dto.ForbiddenUserDbNameDto;
import io.arenadata.adcc.ui.domains.user.transformer.ForbiddenUsrDbTransformer;
import io.arenadata.adcc.ui.domains.user.transformer.dto.ForbiddenUserDbNameRequest;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.cache2k.Cache;
import org.springframework.stereotype.Service;

/**
 * Allowed databases are computed per username from the clusters and the stored forbidden rows,
 * and kept in the allowed-db-names cache until the user's rows change or the entry expires.
 */
@Service
@RequiredArgsConstructor
public class ForbiddenUserDbNameServiceImpl implements ForbiddenUserDbNameService {
    private final ForbiddenUserDbNameDao forbiddenUserDbNameDao;
    private final ClusterService clusterService;
    private final ForbiddenUsrDbTransformer forbiddenUsrDbTransformer;
    /**
     * ForbiddenUserDbNameRemoverImpl injects a cache of this type and clears it whole on cluster
     * removal; this class evicts one username at a time.
     */
    private final Cache<String, Map<Integer, Collection<String>>> allowedDbNamesCache;

    @Override
    public Map<Integer, Collection<String>> getAllowedDbNamesByUsername(final String username) {
        // loadAllowedDbNames runs only when the username has no entry, and the map it stores is
        // unmodifiable.
        return allowedDbNamesCache.computeIfAbsent(username, this::loadAllowedDbNames);
    }

    /**
     * Every cluster is listed. A cluster without a forbidden row keeps all of its databases, e.g.
     * cluster 1 with [a, b, c] and a row forbidding [b] gives 1 -> [a, c].
     */
    private Map<Integer, Collection<String>> loadAllowedDbNames(final String username) {
        // The database arrays become sets for contains checks; two rows with the same cluster id
        // make toMap throw IllegalStateException.
        Map<Integer, Set<String>> forbidden = forbiddenUserDbNameDao.getByUsername(username).stream()
                .collect(Collectors.toMap(ForbiddenUserDbNameEntity::getClusterId,
                        entity -> new HashSet<>(Arrays.asList(entity.getDatabases()))));
        // Keys come only from clusterService.get(), so forbidden rows for a cluster it does not
        // return are ignored. Each list keeps the cluster's own database order.
        return clusterService.get().stream()
                .collect(Collectors.toUnmodifiableMap(ClusterDto::getId,
                        cluster -> cluster.getDatabases().stream()
                                .filter(database -> !forbidden.getOrDefault(cluster.getId(), Set.of()).contains(database))
                                .toList()));
    }

    @Override
    public Collection<ForbiddenUserDbNameDto> query(final ForbiddenUserDbCriteriaDto criteriaDto) {
        // Each row's username and entities are wrapped in a ForbiddenUserDbNameRequest for the
        // transformer.
        return forbiddenUserDbNameDao.query(criteriaDto).stream()
                .map(entity -> forbiddenUsrDbTransformer.transform(
                        new ForbiddenUserDbNameRequest(entity.getUsername(), entity.getEntities())))
                .toList();
    }

    @Override
    public void save(final String username, final Map<Integer, Set<String>> clusterDatabases) {
        forbiddenUserDbNameDao.save(username, clusterDatabases);
        // Eviction comes after the write, because evicting first would let a read between the two
        // steps cache the old rows again.
        allowedDbNamesCache.remove(username);
    }

    @Override
    public void delete(final String username) {
        forbiddenUserDbNameDao.delete(username);
        // Same eviction order as save.
        allowedDbNamesCache.remove(username);
    }
}
