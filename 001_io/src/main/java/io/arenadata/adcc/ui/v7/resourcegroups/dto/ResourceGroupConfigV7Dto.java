/*
 * Resource group settings for the UI that add memory limit, CPU cap, CPU weight, minimum cost and
 * per-tablespace I/O limits to the base group config. Lombok @Data supplies accessors, and
 * equals/hashCode also compare the parent's fields through callSuper. The explicit constructor is
 * there because the generated all-args constructor covers only the five fields declared in this
 * class.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigDto;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupConfigV7Dto extends ResourceGroupConfigDto {
    /**
     * The numeric settings are boxed Integers, and Bean Validation treats null as valid, so a null
     * value passes these Min/Max checks.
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
    /**
     * Limits are kept as strings per tablespace so the literal max can stand for no limit; the
     * Schema range is documentation only and is not checked here.
     */
    @Schema(description = "The limit for the maximum read/write disk I/O throughput, and maximum read/write I/O operations per second.", maximum = "4294967295 or max", minimum = "2")
    private Collection<ResourceGroupIOLimit> ioLimits;

    /**
     * Takes the four base fields first and passes them to the parent constructor, then sets this
     * class's five fields; several parameters share the Integer type, so swapped arguments still
     * compile.
     */
    public ResourceGroupConfigV7Dto(Integer groupId, String resourceGroup, Integer concurrency, String cpuSet,
                                    Integer memLimit, Integer cpuMaxPercent, Integer cpuWeight, Integer minCost,
                                    Collection<ResourceGroupIOLimit> ioLimits) {
        super(groupId, resourceGroup, concurrency, cpuSet);
        this.memLimit = memLimit;
        this.cpuMaxPercent = cpuMaxPercent;
        this.cpuWeight = cpuWeight;
        this.minCost = minCost;
        this.ioLimits = ioLimits;
    }
}
