/*
 * Abstract base for requests that update a resource group's concurrency and CPU set, with Bean
 * Validation on both fields. It can compare itself with the stored configuration to tell whether
 * applying it would change anything.
 */
package io.arenadata.adcc.ui.resourcegroups.dto;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.ui.domains.resourcegroup.validator.CpuSetValidator;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class UpdateRequestResourceGroupDto {

    @Schema(description = "Resource group id")
    private Integer groupId;

    @Min(0)
    @Schema(description = "The concurrency value specified for the resource group", minimum = "0")
    private Integer concurrency;

    @Valid
    @CpuSetValidator
    @Schema(description = "The CPU cores reserved for the resource group, or -1 (if you set the value of the \"cpuRateLimit\" parameter)")
    private String cpuSet;

    /**
     * Compares only concurrency and cpuSet, ignoring groupId. Objects.equals counts two nulls as
     * equal, so a request concurrency of 5 against a stored 3 returns true, while null against
     * null does not. A null current throws.
     */
    public boolean areThereChanges(ResourceGroupConfigDaoDto current){
        return !Objects.equals(getConcurrency(), current.getConcurrency())
                || !Objects.equals(getCpuSet(), current.getCpuSet());
    }

}
