/*
 * Sort-column check for the history list. The constructor passes TransactionSortColumns.COLUMNS
 * unfiltered to AbstractSortColumnValidator, so "endTime" passes here but not in the monitor
 * validator.
 */
package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractSortColumnValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.HistoryTransactionSortColumnValidator;

/**
 * Any transaction column, including the end time.
 */
public class HistoryTransactionSortColumnValidatorImpl extends AbstractSortColumnValidator<HistoryTransactionSortColumnValidator> {
    public HistoryTransactionSortColumnValidatorImpl() {
        super(TransactionSortColumns.COLUMNS);
    }
}
