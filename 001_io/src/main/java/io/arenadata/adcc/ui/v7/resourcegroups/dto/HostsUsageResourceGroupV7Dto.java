/*
 * Immutable per-host snapshot of a resource group's live CPU and memory consumption. Lombok
 * generates getters and a constructor taking the three final fields in declaration order.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class HostsUsageResourceGroupV7Dto {
    @Schema(description = "The hostname of the segment host")
    private final String hostName;
    @Schema(description = "The real-time CPU core usage by the resource group on a host. The value is the sum of the percentages (as a decimal value) of the CPU cores that are used by the resource group on the host")
    private final float cpuUsage;
    @Schema(description = "The real-time memory usage of the resource group on a host")
    private final long memoryUsage;
}
