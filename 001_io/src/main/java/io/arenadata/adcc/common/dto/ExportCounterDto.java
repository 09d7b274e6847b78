package io.arenadata.adcc.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Rows a scheduler instance has exported to the metrics export database, per kind of data. A
 * scheduler publishes it as JSON in its registry metadata.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExportCounterDto {
    private int query;
    private int queryError;
    private int queryClusterSystemMetrics;
    private int transaction;
    private int resgroupConfigAudit;
    private int resgroupStatus;
    private int resgroupStatusPerSegment;
    private int resgroupStatusPerHost;
    private int auditAuth;
    private int auditAuthAdb;
    private int auditOperation;
    private int clusterCount;
    private int session;
    private int relationStatistic;
    private int waitEvent;
}
