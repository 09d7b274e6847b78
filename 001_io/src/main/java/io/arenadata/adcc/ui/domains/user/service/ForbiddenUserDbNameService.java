package io.arenadata.adcc.ui.domains.user.service;

import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.dto.ForbiddenUserDbNameDto;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Databases users may not use, and the ones left to them.
 */
public interface ForbiddenUserDbNameService {

    /**
     * Cluster id to the databases of that cluster the user may use: all of the cluster's
     * databases but the forbidden ones.
     */
    Map<Integer, Collection<String>> getAllowedDbNamesByUsername(String username);

    Collection<ForbiddenUserDbNameDto> query(ForbiddenUserDbCriteriaDto criteriaDto);

    /**
     * Replaces the user's forbidden databases with the given ones, keyed by cluster id.
     */
    void save(String username, Map<Integer, Set<String>> clusterDatabases);

    void delete(String username);
}
