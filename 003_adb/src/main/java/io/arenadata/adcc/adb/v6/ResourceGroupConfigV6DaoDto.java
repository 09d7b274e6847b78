/*
 * Carries one resource group's configuration row, adding memory limit, CPU rate limit,
 * shared-memory quota, spill ratio and memory auditor to the id, name, concurrency and cpuset held
 * by the base DTO. All fields are final and exposed through Lombok getters.
 */
package io.arenadata.adcc.adb.v6;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;

import lombok.Getter;

@Getter
public class ResourceGroupConfigV6DaoDto extends ResourceGroupConfigDaoDto {

    private final int memoryLimit;
    private final int cpuRateLimit;
    private final int memorySharedQuota;
    private final int memorySpillRatio;
    private final String memoryAuditor;

    /**
     * Several int parameters sit next to each other, with memoryLimit before cpuRateLimit, so a
     * caller that swaps them compiles but stores the values in the wrong fields.
     */
    public ResourceGroupConfigV6DaoDto(
            int groupId,
            String groupName,
            int concurrency,
            String cpuSet,
            int memoryLimit,
            int cpuRateLimit,
            int memorySharedQuota,
            int memorySpillRatio,
            String memoryAuditor) {
        super(groupId, groupName, concurrency, cpuSet);
        this.memoryLimit = memoryLimit;
        this.cpuRateLimit = cpuRateLimit;
        this.memorySharedQuota = memorySharedQuota;
        this.memorySpillRatio = memorySpillRatio;
        this.memoryAuditor = memoryAuditor;
    }
}
