/*
 * Sort-column check for a transaction's command list, built from the names that
 * TransactionCommandsColumn reports rather than from TransactionSortColumns.
 */
package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.common.enums.columns.transaction.TransactionCommandsColumn;
import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractSortColumnValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.TransactionCommandsSortColumnValidator;

import java.util.Arrays;

/**
 * The column names of TransactionCommandsColumn, the query properties the command list sorts by.
 */
public class TransactionCommandsSortColumnValidatorImpl extends AbstractSortColumnValidator<TransactionCommandsSortColumnValidator> {
    public TransactionCommandsSortColumnValidatorImpl() {
        // The list follows the enum: adding a constant adds its getColumnName value here with no
        // change to this class.
        super(Arrays.stream(TransactionCommandsColumn.values()).map(TransactionCommandsColumn::getColumnName).toList());
    }
}
