/*
 * Update request for a resource group that extends the base request with memory limit, CPU cap,
 * CPU weight, minimum cost and I/O limits. Callers pass it to areThereChanges together with the
 * group's stored configuration. That method combines the parent's check with field-by-field
 * comparisons and delegates the I/O-limit comparison to a helper.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupIOLimitHelper;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.Collection;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class UpdateRequestResourceGroupV7Dto extends UpdateRequestResourceGroupDto {
    /**
     * These bounds are checked only when Bean Validation runs on the request, and null fields pass
     * them.
     */
    @Min(value = -1)
    @Max(value = Integer.MAX_VALUE)
    @Schema(description = "The memory limit value specified for the resource group (MB)", maximum = "2147483647", minimum = "-1")
    private Integer memLimit;
    @Min(value = -1)
    @Max(value = 100)
    @Schema(description = "The maximum percentage of CPU resources the group can use)", maximum = "100", minimum = "0")
    private Integer cpuMaxPercent;
    @Min(value = 1)
    @Max(value = 500)
    @Schema(description = "The scheduling priority of the resource group", maximum = "500", minimum = "1")
    private Integer cpuWeight;
    @Min(value = 0)
    @Max(value = Integer.MAX_VALUE)
    @Schema(description = "The minimum cost of a query plan to be included in the resource group", maximum = "2147483647", minimum = "0")
    private Integer minCost;
    @Schema(description = "The limit for the maximum read/write disk I/O throughput, and maximum read/write I/O operations per second.", maximum = "4294967295 or max", minimum = "2")
    private Collection<ResourceGroupIOLimit> ioLimits;


    /**
     * The base request takes group id, concurrency and CPU set, and this class's five fields
     * follow. The generated all-args constructor covers only those five fields.
     */
    public UpdateRequestResourceGroupV7Dto(Integer groupId, Integer concurrency, String cpuSet, Integer memLimit,
                                           Integer cpuMaxPercent, Integer cpuWeight, Integer minCost, Collection<ResourceGroupIOLimit> ioLimits) {
        super(groupId, concurrency, cpuSet);
        this.memLimit = memLimit;
        this.cpuMaxPercent = cpuMaxPercent;
        this.cpuWeight = cpuWeight;
        this.minCost = minCost;
        this.ioLimits = ioLimits;
    }

    /**
     * Returns true at the first difference found. The parent's fields are checked first, then each
     * numeric setting through Objects.equals, where null against null counts as equal but null
     * against a value counts as a change. For example, a memLimit of 1024 against a stored memory
     * limit of 2048 returns true without calling the I/O helper.
     */
    public boolean areThereChanges(ResourceGroupConfigV7DaoDto current, ResourceGroupIOLimitHelper ioLimitHelper) {
        return super.areThereChanges(current)
                || !Objects.equals(this.getMemLimit(), current.getMemoryLimit())
                || !Objects.equals(this.getCpuMaxPercent(), current.getCpuMaxPercent())
                || !Objects.equals(this.getCpuWeight(), current.getCpuWeight())
                || !Objects.equals(this.getMinCost(), current.getMinCost())
                || !ioLimitHelper.isIOLimitsEqual(this.getIoLimits(), current.getIoLimit());
    }
}
