package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.ui.domains.query.validator.QueryMonitorSortColumnValidator;

/**
 * Any query column except the finish time, which monitored (active) queries do not have.
 */
public class QueryMonitorSortColumnValidatorImpl extends AbstractSortColumnValidator<QueryMonitorSortColumnValidator> {
    public QueryMonitorSortColumnValidatorImpl() {
        super(QuerySortColumns.COLUMNS.stream().filter(column -> !QuerySortColumns.FINISH_AT.equals(column)).toList());
    }
}
