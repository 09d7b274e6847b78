/*
 * Response body that pairs a collection of per-group monitor snapshots with the time the group
 * data was last updated. Lombok generates the accessors, equals/hashCode and both constructors.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Information about resource group resources.", title = "Resource groups")
@Validated
public class ClusterResourceGroupsUiDto {

    @Schema(description = "Resource group info.")
    @Valid
    private Collection<MonitorResourceGroupDto> resourceGroups;

    @Schema(description = "Last resource group update time",
            type = "string",
            format = "timestamp")
    private Long lastUpdateTime;

}
