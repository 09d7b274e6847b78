/*
 * Passes QueryStatus.FINISHED to AbstractStatusesValidator, so a history filter accepts only the
 * enum names of finished statuses.
 */
package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.ui.domains.query.validator.QueryHistoryStatusesValidator;

public class QueryHistoryStatusesValidatorImpl extends AbstractStatusesValidator<QueryHistoryStatusesValidator> {
    public QueryHistoryStatusesValidatorImpl() {
        super(QueryStatus.FINISHED);
    }
}
