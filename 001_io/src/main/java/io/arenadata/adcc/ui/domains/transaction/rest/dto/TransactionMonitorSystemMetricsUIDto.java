/*
 * Holds one transaction's system metrics for the monitor view, with the same thirteen fields as
 * the history variant. The base SystemMetricsUIDto goes to the superclass. Lombok adds only
 * getters, so construction always passes through the explicit constructor, which stores each value
 * as given.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;

import lombok.Getter;

@Getter
public class TransactionMonitorSystemMetricsUIDto extends SystemMetricsUIDto {

    private final Long cpuUsageTotal;
    private final Double cpuUsagePercentAvg;
    private final Long memMax;
    private final Double memAvg;
    private final Double memSkew;
    private final Long vmemMax;
    private final Double vmemAvg;
    private final Double vmemSkew;
    private final Long readBytesTotal;
    private final Double readBytesAvg;
    private final Double writeBytesAvg;
    private final Long writeBytesTotal;
    private final Double cpuUsagePerProcPercent;

    /**
     * The fourteen arguments are matched by position only. Same-typed neighbours such as vmemAvg
     * and vmemSkew can be swapped without a compile error. writeBytesAvg comes before
     * writeBytesTotal. The boxed types accept null, and nothing here rejects it.
     */
    public TransactionMonitorSystemMetricsUIDto(final SystemMetricsUIDto dto,
                                                Long cpuUsageTotal,
                                                Double cpuUsagePercentAvg,
                                                Long memMax,
                                                Double memAvg,
                                                Double memSkew,
                                                Long vmemMax,
                                                Double vmemAvg,
                                                Double vmemSkew,
                                                Long readBytesTotal,
                                                Double readBytesAvg,
                                                Double writeBytesAvg,
                                                Long writeBytesTotal,
                                                Double cpuUsagePerProcPercent) {
        // The super call has to be the first statement, before any field assignment.
        super(dto);
        this.cpuUsageTotal = cpuUsageTotal;
        this.cpuUsagePercentAvg = cpuUsagePercentAvg;
        this.memMax = memMax;
        this.memAvg = memAvg;
        this.memSkew = memSkew;
        this.vmemMax = vmemMax;
        this.vmemAvg = vmemAvg;
        this.vmemSkew = vmemSkew;
        this.readBytesTotal = readBytesTotal;
        this.readBytesAvg = readBytesAvg;
        this.writeBytesAvg = writeBytesAvg;
        this.writeBytesTotal = writeBytesTotal;
        this.cpuUsagePerProcPercent = cpuUsagePerProcPercent;
    }
}
