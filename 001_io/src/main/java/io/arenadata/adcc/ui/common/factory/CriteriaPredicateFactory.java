package io.arenadata.adcc.ui.common.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;

/**
 * Makes the filter of a criteria search from the request's criteria.
 *
 * @param <I> the criteria type
 * @param <T> the searched entity type
 */
public interface CriteriaPredicateFactory<I, T> {
    PredicateProvider<T> create(I input);
}
