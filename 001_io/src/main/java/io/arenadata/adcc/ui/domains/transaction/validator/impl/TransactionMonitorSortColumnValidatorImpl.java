package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractSortColumnValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionMonitorSortColumnValidator;

/**
 * Any transaction column except the end time, which the monitor rows do not carry.
 */
public class TransactionMonitorSortColumnValidatorImpl extends AbstractSortColumnValidator<TransactionMonitorSortColumnValidator> {
    public TransactionMonitorSortColumnValidatorImpl() {
        super(TransactionSortColumns.COLUMNS.stream().filter(column -> !TransactionSortColumns.END_TIME.equals(column)).toList());
    }
}
