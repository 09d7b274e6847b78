package io.arenadata.adcc.querydb.search;

import java.util.List;

/**
 * Runs a criteria search against the application's database.
 */
public interface CriteriaSearchExecutor {
    /**
     * Selects the entities of criteriaDto.getEntityClass() that match the provider's predicates,
     * sorted and paged as the criteria ask.
     */
    <T> List<T> execute(CriteriaDto<T> criteriaDto);
}
