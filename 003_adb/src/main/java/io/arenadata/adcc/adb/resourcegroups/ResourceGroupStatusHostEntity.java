/*
 * Immutable snapshot of one resource group's CPU and memory usage on one host, with
 * Lombok-generated getters and constructor.
 */
package io.arenadata.adcc.adb.resourcegroups;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceGroupStatusHostEntity {
    private final int groupId;
    private final String groupName;

    private final String hostname;
    private final float cpuUsage;

    private final long memoryUsage;
}
