package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;

import java.sql.Timestamp;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of the transaction monitor: a running transaction, without an end time.
 *
 * @param <T> system metrics view
 */
@Data
@NoArgsConstructor
public class TransactionMonitorUIDto<T extends SystemMetricsUIDto> {
    private Long transactionId;
    private Integer sessionId;
    private ClusterName cluster;
    private String status;
    private String username;
    private String database;
    private String resourceGroup;
    private Timestamp startTime;
    private Map<String, String> tags;
    private T systemMetrics;
}
