/*
 * Immutable set of per-query resource metrics, paired as skew and average for CPU, memory, virtual
 * memory, read and write, plus spill figures and totals. It is filled only through the all-args
 * constructor, whose parameters follow field declaration order.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QueryDetailsSystemMetricsUIDto {
    private final Long queryId;
    private final Double cpuSkew;
    private final Double cpuAvg;
    private final Double memorySkew;
    private final Double memoryAvg;
    private final Double vmemorySkew;
    private final Double vmemoryAvg;
    private final Double readSkew;
    private final Double readAvg;
    private final Double writeSkew;
    private final Double writeAvg;
    /**
     * needRefresh is the only primitive field, so it is always true or false, while every other
     * metric may be null.
     */
    private final boolean needRefresh;
    private final Long spillHosts;
    private final Long spillAbsSeg;
    private final Double spillSkew;
    private final Long spillHostsAbs;
    private final Double spillSkewAbsSeg;
    private final Long cpuUsageTotal;
    private final Long readBytesTotal;
    private final Long writeBytesTotal;
    private final Double cpuUsagePerProcPercent;
}
