package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Details of one transaction, as cached and as returned to the UI. Only status, end time and run
 * time change after creation: live updates set the first two, reads recompute the run time.
 * Constructor arguments follow the field order.
 */
@Getter
@AllArgsConstructor
public class TransactionDetailsUIDto {
    private final Long transactionId;
    private final Integer backendId;
    private final Integer lxid;
    private final Integer pid;
    private final Timestamp startTime;
    private final String username;
    private final String database;
    private final String resourceGroup;
    private final Integer tmId;
    private final Integer sessionId;
    private final ClusterName cluster;
    private final String label;
    @Setter
    private String status;
    @Setter
    private Timestamp endTime;
    /**
     * Seconds.
     */
    @Setter
    private long runTime;
}
