/*
 * Holds one resource group name; @NotBlank rejects null, empty or whitespace-only values when the
 * object is validated.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupDto {

    /* Name of resourceGroup */
    @Schema(required = true, description = "New resourceGroup name")
    @NotBlank
    private String resourceGroup;
}
