/*
 * Carries one query's system metrics for a history view. The parent SystemMetricsUIDto part is
 * passed up from an existing object, and sixteen extra spill, memory, disk and CPU values are
 * stored beside it. Instances are immutable after construction, and Lombok generates a getter for
 * each field declared here.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import lombok.Getter;

@Getter
public class HistorySystemMetricsUIDto extends SystemMetricsUIDto {
    /**
     * All metric fields are boxed, so null is a legal value and passes straight through; nothing
     * here checks ranges or fills in defaults.
     */
    private final Long spillHosts;
    private final Long spillAbsSeg;
    private final Double spillSkew;
    private final Long spillHostsAbs;
    private final Double spillSkewAbsSeg;
    private final Double memAvg;
    private final Double memSkew;
    private final Double vmemAvg;
    private final Long cpuUsageTotal;
    private final Double vmemSkew;
    private final Double readBytesAvg;
    private final Long readBytesTotal;
    private final Double writeBytesAvg;
    private final Long writeBytesTotal;
    private final Double cpuUsagePercentAvg;
    private final Double cpuUsagePerProcPercent;

    /**
     * Arguments are positional and many share a type, so two adjacent Longs or Doubles swapped at
     * a call site still compile and silently misplace values. The order here also differs from
     * MonitorSystemMetricsUIDto's constructor.
     */
    public HistorySystemMetricsUIDto(
            final SystemMetricsUIDto dto,
            Long spillHosts,
            Long spillAbsSeg,
            Double spillSkew,
            Long spillHostsAbs,
            Double spillSkewAbsSeg,
            Double memAvg,
            Double memSkew,
            Double vmemAvg,
            Long cpuUsageTotal,
            Double vmemSkew,
            Double readBytesAvg,
            Long readBytesTotal,
            Double writeBytesAvg,
            Long writeBytesTotal,
            Double cpuUsagePercentAvg,
            Double cpuUsagePerProcPercent
    ) {
        super(dto);
        this.spillHosts = spillHosts;
        this.spillAbsSeg = spillAbsSeg;
        this.spillSkew = spillSkew;
        this.spillHostsAbs = spillHostsAbs;
        this.spillSkewAbsSeg = spillSkewAbsSeg;
        this.memAvg = memAvg;
        this.memSkew = memSkew;
        this.vmemAvg = vmemAvg;
        this.cpuUsageTotal = cpuUsageTotal;
        this.vmemSkew = vmemSkew;
        this.readBytesAvg = readBytesAvg;
        this.readBytesTotal = readBytesTotal;
        this.writeBytesAvg = writeBytesAvg;
        this.writeBytesTotal = writeBytesTotal;
        this.cpuUsagePercentAvg = cpuUsagePercentAvg;
        this.cpuUsagePerProcPercent = cpuUsagePerProcPercent;
    }
}
