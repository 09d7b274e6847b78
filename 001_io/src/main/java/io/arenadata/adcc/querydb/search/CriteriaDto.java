package io.arenadata.adcc.querydb.search;

import lombok.Value;

/**
 * One criteria search: the entity to select, its filter and the requested page and order.
 * Every member but entityClass may be null: no provider means no filter, no offset starts at the
 * first row, no limit returns every row, and no sort column leaves the order to the database.
 * sortColumn is an attribute path of the entity, e.g. "username" or "cluster.clusterName";
 * sortDirection "DESC" (any case) sorts descending, anything else ascending.
 */
@Value
public class CriteriaDto<T> {
    Class<T> entityClass;
    PredicateProvider<T> predicateProvider;
    Integer offset;
    Integer limit;
    String sortColumn;
    String sortDirection;
}
