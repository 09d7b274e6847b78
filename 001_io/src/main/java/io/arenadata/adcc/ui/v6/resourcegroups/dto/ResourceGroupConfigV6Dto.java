/*
 * Carries a resource group's configuration, adding memory, CPU rate, spill and auditor settings to
 * the parent's id, name, concurrency and CPU set. The range annotations take effect only when a
 * validator runs, and equality also compares the parent's fields.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.dto;

import io.arenadata.adcc.common.enums.MemoryAuditor;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupConfigV6Dto extends ResourceGroupConfigDto {

    @Min(0)
    @Max(100)
    @Schema(description = "The memory limit value specified for the resource group", maximum = "100", minimum = "0")
    private Integer memLimit;

    /**
     * Validation accepts -1 through 100, where -1 is the value paired with a set cpuSet; as with
     * the other bounds here, a null passes because range checks skip nulls.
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
     * The API schema documents this enum as a plain string.
     */
    @Schema(description = "The memory auditor for the resource group", type = "string")
    private MemoryAuditor memAuditor;

    /**
     * The first four arguments go to the parent constructor and the rest are stored here. With
     * four Integer parameters in a row, swapped arguments still compile, so call sites must keep
     * this order.
     */
    public ResourceGroupConfigV6Dto(Integer groupId,
                                    String resourceGroup,
                                    Integer concurrency,
                                    String cpuSet,
                                    Integer memLimit,
                                    Integer cpuRateLimit,
                                    Integer memSharedQuota,
                                    Integer memSpillRatio,
                                    MemoryAuditor memAuditor) {
        super(groupId, resourceGroup, concurrency, cpuSet);
        this.memLimit = memLimit;
        this.cpuRateLimit = cpuRateLimit;
        this.memSharedQuota = memSharedQuota;
        this.memSpillRatio = memSpillRatio;
        this.memAuditor = memAuditor;
    }
}
