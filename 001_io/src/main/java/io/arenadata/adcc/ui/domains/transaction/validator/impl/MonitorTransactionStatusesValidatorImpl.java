/*
 * Status check behind MonitorTransactionStatusesValidator. The constructor passes
 * TransactionStatus.MONITOR_STATUSES to AbstractStatusesValidator as its status list.
 */
package io.arenadata.adcc.ui.domains.transaction.validator.impl;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.domains.query.validator.impl.AbstractStatusesValidator;
import io.arenadata.adcc.ui.domains.transaction.validator.MonitorTransactionStatusesValidator;

public class MonitorTransactionStatusesValidatorImpl extends AbstractStatusesValidator<MonitorTransactionStatusesValidator> {
    public MonitorTransactionStatusesValidatorImpl() {
        super(TransactionStatus.MONITOR_STATUSES);
    }
}
