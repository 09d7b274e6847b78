/*
 * Holds a requested change to a resource group and decides whether it differs from the stored
 * configuration. Values are range-checked when validated, then compared field by field, after the
 * parent's own comparison, against a DAO object whose getters use longer names.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.dto;

import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UpdateRequestResourceGroupV6Dto extends UpdateRequestResourceGroupDto {

    @Min(0)
    @Max(100)
    @Schema(description = "The memory limit value specified for the resource group", maximum = "100", minimum = "0")
    private Integer memLimit;

    /**
     * Validation accepts -1 to 100, and a null passes the range check. In the change test a null
     * counts as a change only when the stored value is not null.
     */
    @Min(-1)
    @Max(100)
    @Schema(description = "The CPU limit value specified for the resource group, or -1 (if you set the value of the \"cpuSet\" parameter)",
            maximum = "100", minimum = "0")
    private Integer cpuRateLimit;

    @Min(0)
    @Max(100)
    @Schema(description = "The shared memory quota value specified for the resource group", maximum = "100", minimum = "0")
    private Integer memSharedQuota;

    @Min(0)
    @Max(100)
    @Schema(description = "The memory spill ratio value specified for the resource group", maximum = "100", minimum = "0")
    private Integer memSpillRatio;

    /**
     * The parent receives groupId, concurrency and cpuSet, and the four Integer limits follow in a
     * fixed order that the compiler cannot check.
     */
    public UpdateRequestResourceGroupV6Dto(Integer groupId,
                                           Integer concurrency,
                                           String cpuSet,
                                           Integer memLimit,
                                           Integer cpuRateLimit,
                                           Integer memSharedQuota,
                                           Integer memSpillRatio) {
        super(groupId, concurrency, cpuSet);
        this.memLimit = memLimit;
        this.cpuRateLimit = cpuRateLimit;
        this.memSharedQuota = memSharedQuota;
        this.memSpillRatio = memSpillRatio;
    }

    /**
     * Returns true as soon as the parent reports a change or any limit differs, and Objects.equals
     * treats two nulls as equal. For example, a request with memLimit 20 and cpuRateLimit 30
     * against stored values 20 and 40 gives true at the CPU check, and the remaining checks are
     * skipped.
     */
    public boolean areThereChanges(ResourceGroupConfigV6DaoDto current) {
        return super.areThereChanges(current) ||
                !Objects.equals(getMemLimit(), current.getMemoryLimit()) ||
                !Objects.equals(getCpuRateLimit(), current.getCpuRateLimit()) ||
                !Objects.equals(getMemSharedQuota(), current.getMemorySharedQuota()) ||
                !Objects.equals(getMemSpillRatio(), current.getMemorySpillRatio());
    }
}
