/*
 * Immutable per-host, per-tablespace record of a resource group's I/O limits, with a constructor
 * over the six final fields in declaration order.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class IOUsageResourceGroupV7Dto {
    @Schema(description = "The hostname of the segment host")
    private final String hostName;
    @Schema(description = "The tablespace name")
    private final String tablespace;
    /**
     * The four limits are plain longs rather than the strings of ResourceGroupIOLimit, so this
     * type has no way to carry the max marker.
     */
    @Schema(description = "The maximum write disk I/O throughput in bytes")
    private final long wbps;
    @Schema(description = "The maximum read disk I/O throughput in bytes")
    private final long rbps;
    @Schema(description = "The maximum write I/O operations per second")
    private final long wiops;
    @Schema(description = "The maximum read I/O operations per second")
    private final long riops;
}
