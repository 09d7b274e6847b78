/*
 * Immutable per-segment metric row holding the segment id, hostname, CPU percentage, memory,
 * virtual memory, and read and write byte figures. The numeric fields are primitives and can never
 * be null. The Lombok constructor takes all seven values in declaration order.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class TransactionSegmentSystemMetricsUIDto {
    @Schema(description = "Segment ID")
    private final int segmentId;
    @Schema(description = "Hostname")
    private final String hostname;
    @Schema(description = "CPU usage percent")
    private final double cpuUsagePercent;
    @Schema(description = "Memory used")
    private final long mem;
    @Schema(description = "Virtual memory used")
    private final long vmem;
    @Schema(description = "Read bytes per second")
    private final double readBytes;
    @Schema(description = "Write bytes per second")
    private final double writeBytes;
}
