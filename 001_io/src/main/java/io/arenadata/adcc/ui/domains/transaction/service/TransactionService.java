package io.arenadata.adcc.ui.domains.transaction.service;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionSegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.transaction.service.dto.TransactionCriteriaDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventUIDto;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Transactions: lists, details, metrics, waits, counters and the cancel, terminate and resource
 * group actions. Every call is limited to what the user's view or kill roles allow.
 */
public interface TransactionService {

    /**
     * Transactions matching the criteria, each passed through transformer.
     */
    <T> Collection<T> getTransactions(UserDetails loggedUser,
                                      TransactionCriteriaDto criteria,
                                      Function<TransactionEntityWithMetrics, T> transformer);

    TransactionDetailsUIDto getTransactionDetails(UserDetails loggedUser, long transactionId);

    TransactionDetailsSystemMetricsUIDto getSystemMetrics(UserDetails loggedUser, long transactionId);

    TransactionSegmentSystemMetricsRefreshableUIDto getTransactionSegmentSystemMetrics(UserDetails loggedUser,
                                                                                       Long transactionId,
                                                                                       SegmentSystemMetricsCriteriaUiDto criteria);

    /**
     * Id of the transaction the four ids of the criteria name.
     */
    long getTransactionId(UserDetails loggedUser, TransactionIdCriteriaDto criteria);

    /**
     * Moves the transaction's process to another resource group; true when the cluster did so.
     */
    boolean reassignResourceGroup(UserDetails loggedUser, long transactionId, String newResourceGroup);

    Boolean cancel(UserDetails loggedUser, Long transactionId);

    Boolean terminate(UserDetails loggedUser, Long transactionId);

    /**
     * Number of transactions per monitored status that the user may see.
     */
    Map<TransactionStatus, Integer> getCounters(UserDetails loggedUser);

    Collection<WaitEventUIDto> getWaitEvents(UserDetails loggedUser, long transactionId, WaitEventCriteriaUIDto criteria);
}
