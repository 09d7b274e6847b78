package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractStatusesValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionCommandStatusesValidator;

import java.util.List;

/**
 * A transaction's commands are queries, running or finished, so any query status is accepted.
 */
public class TransactionCommandStatusesValidatorImpl extends AbstractStatusesValidator<TransactionCommandStatusesValidator> {
    public TransactionCommandStatusesValidatorImpl() {
        super(List.of(QueryStatus.values()));
    }
}
