/*
 * One row of per-segment system metrics, identified by segment id and hostname, built through the
 * all-arguments constructor in field order.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class SegmentSystemMetricsUIDto {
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
  /**
   * Unlike the other metrics, spillSize and spillFilesNumber are boxed and may be null, so readers
   * must check them before unboxing.
   */
  @Schema(description = "Size of spill")
  private final Long spillSize;
  @Schema(description = "Number of spill files")
  private final Integer spillFilesNumber;
}
