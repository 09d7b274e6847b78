/*
 * Abstract base shape of a resource group configuration exposed through the API. Lombok supplies
 * accessors, equality and the constructors that subclasses call.
 */
package io.arenadata.adcc.ui.resourcegroups.dto;

import io.arenadata.adcc.ui.domains.resourcegroup.validator.CpuSetValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class ResourceGroupConfigDto {

    @Schema(description = "Resource group id")
    private Integer groupId;

    @Schema(description = "Resource group name")
    private String resourceGroup;

    @Min(0)
    @Schema(description = "The concurrency value specified for the resource group", minimum = "0")
    private Integer concurrency;

    @Valid
    @CpuSetValidator
    @Schema(description = "The CPU cores reserved for the resource group, or -1 (if you set the value of the \"cpuRateLimit\" parameter)")
    private String cpuSet;
}
