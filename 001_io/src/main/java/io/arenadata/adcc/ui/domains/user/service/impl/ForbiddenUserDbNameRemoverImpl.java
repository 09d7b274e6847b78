package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.ui.domains.user.dao.ForbiddenUserDbNameDao;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameRemover;

import java.util.Collection;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.cache2k.Cache;
import org.springframework.stereotype.Service;

/**
 * Kept apart from ForbiddenUserDbNameServiceImpl, which needs ClusterService, because
 * ClusterService needs this remover.
 */
@Service
@RequiredArgsConstructor
public class ForbiddenUserDbNameRemoverImpl implements ForbiddenUserDbNameRemover {
    private final ForbiddenUserDbNameDao forbiddenUserDbNameDao;
    private final Cache<String, Map<Integer, Collection<String>>> allowedDbNamesCache;

    @Override
    public void removeByClusterId(final int clusterId) {
        forbiddenUserDbNameDao.deleteByClusterId(clusterId);
        // Every cached user may hold databases of this cluster.
        allowedDbNamesCache.removeAll();
    }
}
