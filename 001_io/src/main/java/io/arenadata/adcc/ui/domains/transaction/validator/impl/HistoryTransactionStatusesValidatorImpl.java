/*
 * Status check behind HistoryTransactionStatusesValidator. The constructor passes
 * TransactionStatus.HISTORY_STATUSES to AbstractStatusesValidator as its status list.
 */
package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractStatusesValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.HistoryTransactionStatusesValidator;

public class HistoryTransactionStatusesValidatorImpl extends AbstractStatusesValidator<HistoryTransactionStatusesValidator> {
    public HistoryTransactionStatusesValidatorImpl() {
        super(TransactionStatus.HISTORY_STATUSES);
    }
}
