package io.arenadata.adcc.ui.domains.user.dao;

import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUsernameEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbCriteriaDto;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Per-cluster databases each username may not use. The writes run in their own transaction.
 */
public interface ForbiddenUserDbNameDao {

    Collection<ForbiddenUserDbNameEntity> getAll();

    Collection<ForbiddenUsernameEntity> query(ForbiddenUserDbCriteriaDto criteriaDto);

    Collection<ForbiddenUserDbNameEntity> getByUsername(String username);

    long getCountByClusterId(int clusterId);

    /**
     * Replaces all rows of the user with one row per cluster of the map.
     */
    @Transactional
    void save(String username, Map<Integer, Set<String>> clusterDatabasesMap);

    @Transactional
    void delete(String username);

    @Transactional
    void deleteByClusterId(int clusterId);
}
