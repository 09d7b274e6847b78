/*
 * Immutable usage record for one resource group on a single segment instance, identified by host
 * name plus segment content id. Values are set once through the generated constructor and read
 * through getters.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.dto;

import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupMemoryInfoDto;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SegmentsUsageResourceGroupV6Dto {

    @Schema(description = "The hostname of the segment host")
    private final String hostName;

    /**
     * As a primitive int this value cannot be absent, and the generated constructor takes it
     * second, between hostName and cpu.
     */
    @Schema(description = "The content ID for a segment instance on the segment host")
    private final int segmentId;

    @Schema(description = "The real-time, per-segment instance CPU core usage by the resource group on the host. The " +
            "value is the sum of the percentages (as a decimal value) of the CPU cores that are used by the resource " +
            "group for the segment instance")
    private final float cpu;

    @Schema(description = "Resource group memory information")
    private final ResourceGroupMemoryInfoDto memory;

    @Schema(description = "Resource group memory quota information")
    private final ResourceGroupMemoryInfoDto memoryQuota;

    @Schema(description = "Resource group shared memory information")
    private final ResourceGroupMemoryInfoDto memoryShared;

}
