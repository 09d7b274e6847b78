/*
 * Holds one transaction's system metrics for the history view. The base SystemMetricsUIDto is
 * passed up to the superclass, and thirteen immutable totals, maxima, averages and skews are added
 * on top. Lombok generates only getters here, so the explicit constructor is the only way to build
 * the object. It assigns each argument unchanged to the field of the same name.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;

import lombok.Getter;

@Getter
public class TransactionHistorySystemMetricsUIDto extends SystemMetricsUIDto {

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
     * Every argument is positional. Adjacent Double parameters such as memAvg and memSkew compile
     * even when swapped. For writes the average comes before the total, which is the reverse of
     * the read pair. No argument is checked, so any field may be null.
     */
    public TransactionHistorySystemMetricsUIDto(final SystemMetricsUIDto dto,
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
        // The base dto must be handed up first, before any field of this class is set, because
        // Java requires the super call to come first.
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
