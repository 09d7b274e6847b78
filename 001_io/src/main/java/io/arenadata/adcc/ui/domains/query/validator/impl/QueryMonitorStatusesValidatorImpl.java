/*
 * Passes QueryStatus.ACTIVE to AbstractStatusesValidator, so a monitor filter accepts only the
 * enum names of active statuses.
 */
package io.arenadata.adcc.ui.domains.query.validator.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.ui.domains.query.validator.QueryMonitorStatusesValidator;

public class QueryMonitorStatusesValidatorImpl extends AbstractStatusesValidator<QueryMonitorStatusesValidator> {
    public QueryMonitorStatusesValidatorImpl() {
        super(QueryStatus.ACTIVE);
    }
}
