/*
 * Passes the full QuerySortColumns.COLUMNS list to AbstractSortColumnValidator, which copies it
 * into a set and matches names exactly.
 */
package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.ui.domains.query.validator.QueryHistorySortColumnValidator;

/**
 * Any query column, including the finish time.
 */
public class QueryHistorySortColumnValidatorImpl extends AbstractSortColumnValidator<QueryHistorySortColumnValidator> {
    public QueryHistorySortColumnValidatorImpl() {
        super(QuerySortColumns.COLUMNS);
    }
}
