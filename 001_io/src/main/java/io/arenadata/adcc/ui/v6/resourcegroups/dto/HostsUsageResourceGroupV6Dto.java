/*
 * Immutable per-host usage record for one resource group, set once through the generated
 * constructor and read through getters, pairing a CPU figure with three memory breakdowns of one
 * shared type.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.dto;

import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupMemoryInfoDto;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The generated constructor takes its arguments in field order (hostName, cpu, memory,
 * memoryQuota, memoryShared), so the three memory objects must be passed in that sequence.
 */
@Getter
@AllArgsConstructor
public class HostsUsageResourceGroupV6Dto {

    @Schema(description = "The hostname of the segment host")
    private final String hostName;

    @Schema(description = "The real-time CPU core usage by the resource group on a host. The value is the sum of " +
            "the percentages (as a decimal value) of the CPU cores that are used by the resource group on the host")
    private final float cpu;

    @Schema(description = "Resource group memory information")
    private final ResourceGroupMemoryInfoDto memory;

    @Schema(description = "Resource group memory quota information")
    private final ResourceGroupMemoryInfoDto memoryQuota;

    @Schema(description = "Resource group shared memory information")
    private final ResourceGroupMemoryInfoDto memoryShared;

}
