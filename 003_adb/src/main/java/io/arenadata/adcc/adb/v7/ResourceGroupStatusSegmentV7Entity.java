/*
 * Carries one primary segment's resource group status row; Lombok generates getters and a
 * constructor taking the fields in declared order, which matches the DAO's call.
 */
package io.arenadata.adcc.adb.v7;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupStatusSegmentV7Entity implements ResourceGroupStatusSegmentEntity {
    private final int groupId;
    private final int segmentId;
    private final String hostname;
    private final String groupName;
    private final long vmemUsage;
}
