/*
 * Holds one resource group's usage on one segment host, with Lombok generating an all-arguments
 * constructor and getters.
 */
package io.arenadata.adcc.adb.v6;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The generated constructor takes arguments in field declaration order, so reordering the fields
 * below changes which value the DAO's positional call writes into each one.
 */
@AllArgsConstructor
@Getter
public class ResourceGroupStatusSegmentV6Entity implements ResourceGroupStatusSegmentEntity {
    private final int groupId;
    private final int segmentId;
    private final String hostname;
    private final float cpu;
    /**
     * The six memory fields hold bytes, because the DAO scales the view's values by 1048576 before
     * construction.
     */
    private final long memoryUsed;
    private final long memoryAvailable;
    private final long memoryQuotaUsed;
    private final long memoryQuotaAvailable;
    private final long memorySharedUsed;
    private final long memorySharedAvailable;
}
