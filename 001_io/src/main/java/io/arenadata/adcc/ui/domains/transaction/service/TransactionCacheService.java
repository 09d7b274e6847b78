package io.arenadata.adcc.ui.domains.transaction.service;

import ADBCC.UI.UIModel;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Cache of running transactions by transaction id, kept current by the update batches the ADCC
 * server sends.
 *
 * @param <T> cached item type
 */
public interface TransactionCacheService<T> {

    /**
     * Empty when the id is not cached or its entry is not yet confirmed active by validateActive.
     */
    Optional<T> get(long id);

    void put(T item);

    /**
     * Applies one batch of transaction updates to the cached items they name by label.
     */
    void update(UIModel.TransactionUpdates updates);

    /**
     * Labels of every cached transaction, confirmed or not.
     */
    Set<String> getActive();

    /**
     * Marks the cached entries whose label is among activeLabels as confirmed.
     */
    void validateActive(Collection<String> activeLabels);
}
