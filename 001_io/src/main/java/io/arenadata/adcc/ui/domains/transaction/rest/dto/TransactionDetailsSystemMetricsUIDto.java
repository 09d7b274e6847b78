/*
 * Read-only carrier of a transaction's CPU, memory, virtual memory and disk I/O figures with their
 * skews, averages and totals, plus a refresh flag.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class TransactionDetailsSystemMetricsUIDto {

    private Double cpuUsagePercent;
    private Double cpuSkew;

    private Long mem;
    private Long memMax;
    private Double memSkew;

    private Long vmem;
    private Long vmemMax;
    private Double vmemSkew;

    private Long readBytes;
    private Long writeBytes;

    private Double readSkew;
    private Double writeSkew;

    private Double avgReadBytes;
    private Double avgWriteBytes;

    private Double avgMem;
    private Double avgVmem;

    private boolean needRefresh;

    private Long cpuUsageTotal;

    private Long readBytesTotal;
    private Long writeBytesTotal;
    private Double cpuUsagePerProcPercent;

    /**
     * Sets only the flag, leaving every metric null.
     */
    public TransactionDetailsSystemMetricsUIDto(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
