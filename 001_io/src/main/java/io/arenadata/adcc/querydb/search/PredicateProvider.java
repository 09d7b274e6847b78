package io.arenadata.adcc.querydb.search;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collection;

/**
 * Builds the filter of a criteria search. It is called once per query, with that query's builder
 * and root, and the returned predicates are joined with AND.
 *
 * @param <T> the searched entity type
 */
@FunctionalInterface
public interface PredicateProvider<T> {
    Collection<Predicate> getPredicates(CriteriaBuilder criteriaBuilder, Root<T> root);
}
