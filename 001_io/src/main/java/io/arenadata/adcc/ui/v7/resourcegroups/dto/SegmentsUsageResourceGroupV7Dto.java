/*
 * Immutable reading of a resource group's live virtual memory use on one segment, identified by
 * host and content ID, with a generated three-argument constructor and getters.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SegmentsUsageResourceGroupV7Dto {
    @Schema(description = "The hostname of the segment host")
    private final String hostName;
    @Schema(description = "The content ID for a segment instance on the segment host")
    private final int segmentId;
    @Schema(description = "The real-time memory usage of the resource group on a segment")
    private final long vmemUsage;
}
