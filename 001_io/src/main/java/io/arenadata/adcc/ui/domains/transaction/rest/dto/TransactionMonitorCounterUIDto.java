/*
 * Pairs monitored transactions, each typed with monitor system metrics, with their counters. The
 * constructor takes them in that order.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class TransactionMonitorCounterUIDto {
    private final Collection<TransactionMonitorUIDto<TransactionMonitorSystemMetricsUIDto>> transactions;
    private final TransactionCountersUIDto counters;
}
