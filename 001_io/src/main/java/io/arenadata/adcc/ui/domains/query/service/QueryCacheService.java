package io.arenadata.adcc.ui.domains.query.service;

import ADBCC.UI.UIModel.ActiveRecords;
import ADBCC.UI.UIModel.QueryUpdates;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Cache of running queries by query id, kept current by the update batches the ADCC server sends.
 *
 * @param <T> cached item type
 */
public interface QueryCacheService<T> {

    /**
     * Empty when the id is not cached or its entry is not yet confirmed active by validateActive.
     */
    Optional<T> get(long id);

    void put(T item);

    /**
     * Applies one batch of query, plan node, node metric, error and resource group updates to the
     * cached items they name by label.
     */
    void update(QueryUpdates updates);

    /**
     * Ids of every cached query, confirmed or not.
     */
    Set<ActiveRecords.QueryId> getActive();

    /**
     * Marks the cached entries whose query is among activeQueries as confirmed.
     */
    void validateActive(Collection<ActiveRecords.QueryId> activeQueries);
}
