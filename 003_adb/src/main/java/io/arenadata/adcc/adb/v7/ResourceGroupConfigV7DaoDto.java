/*
 * Holds one resource group's configuration as read by the ADB 7 DAO. Id, name, concurrency and
 * cpuset go to the shared base type, and this class adds the memory, CPU, cost and IO settings,
 * with Lombok generating getters.
 */
package io.arenadata.adcc.adb.v7;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;

import lombok.Getter;

@Getter
public class ResourceGroupConfigV7DaoDto extends ResourceGroupConfigDaoDto {
    private final int memoryLimit;
    private final int cpuMaxPercent;
    private final int cpuWeight;
    private final int minCost;
    /**
     * Kept as text as read through getString, unlike the int limits above.
     */
    private final String ioLimit;

    public ResourceGroupConfigV7DaoDto(int groupId,
                                       String groupName,
                                       int concurrency,
                                       String cpuSet,
                                       int memoryLimit,
                                       int cpuMaxPercent,
                                       int cpuWeight,
                                       int minCost,
                                       String ioLimit) {
        super(groupId, groupName, concurrency, cpuSet);
        this.memoryLimit = memoryLimit;
        this.cpuMaxPercent = cpuMaxPercent;
        this.cpuWeight = cpuWeight;
        this.minCost = minCost;
        this.ioLimit = ioLimit;
    }
}
