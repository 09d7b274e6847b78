package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * One row of the transaction history: the monitor row plus the end time.
 *
 * @param <T> system metrics view
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TransactionHistoryUIDto<T extends SystemMetricsUIDto> extends TransactionMonitorUIDto<T> {
    private Timestamp endTime;
}
