/*
 * Carries one query's system metrics for a monitoring view, with the same sixteen extra fields as
 * HistorySystemMetricsUIDto layered on the shared SystemMetricsUIDto part. The parent part comes
 * from an existing object, and every value is fixed at construction and exposed only through
 * Lombok getters.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import lombok.Getter;

@Getter
public class MonitorSystemMetricsUIDto extends SystemMetricsUIDto {
    private final Long spillHosts;
    private final Long spillAbsSeg;
    private final Double spillSkew;
    private final Long spillHostsAbs;
    private final Double spillSkewAbsSeg;
    private final Double memAvg;
    private final Double memSkew;
    private final Double vmemAvg;
    private final Double vmemSkew;
    private final Double readBytesAvg;
    private final Double writeBytesAvg;
    private final Double cpuUsagePercentAvg;
    private final Long cpuUsageTotal;
    private final Long readBytesTotal;
    private final Long writeBytesTotal;
    private final Double cpuUsagePerProcPercent;

    /**
     * Parameter order groups the averages before the totals, so cpuUsageTotal, readBytesTotal and
     * writeBytesTotal come after cpuUsagePercentAvg here, unlike in the history constructor. Keep
     * argument lists matched to this order, because the compiler cannot catch swapped values of
     * one type.
     */
    public MonitorSystemMetricsUIDto(
            final SystemMetricsUIDto dto,
            Long spillHosts,
            Long spillAbsSeg,
            Double spillSkew,
            Long spillHostsAbs,
            Double spillSkewAbsSeg,
            Double memAvg,
            Double memSkew,
            Double vmemAvg,
            Double vmemSkew,
            Double readBytesAvg,
            Double writeBytesAvg,
            Double cpuUsagePercentAvg,
            Long cpuUsageTotal,
            Long readBytesTotal,
            Long writeBytesTotal,
            Double cpuUsagePerProcPercent
    ) {
        // The parent receives the whole base object, so base fields are set there and not repeated
        // here.
        super(dto);
        this.spillHosts = spillHosts;
        this.spillAbsSeg = spillAbsSeg;
        this.spillSkew = spillSkew;
        this.spillHostsAbs = spillHostsAbs;
        this.spillSkewAbsSeg = spillSkewAbsSeg;
        this.memAvg = memAvg;
        this.memSkew = memSkew;
        this.vmemAvg = vmemAvg;
        this.vmemSkew = vmemSkew;
        this.readBytesAvg = readBytesAvg;
        this.writeBytesAvg = writeBytesAvg;
        this.cpuUsagePercentAvg = cpuUsagePercentAvg;
        this.cpuUsageTotal = cpuUsageTotal;
        this.readBytesTotal = readBytesTotal;
        this.writeBytesTotal = writeBytesTotal;
        this.cpuUsagePerProcPercent = cpuUsagePerProcPercent;
    }
}
