/*
 * Queueing-command record that adds the waiting time, in seconds, to the parent's data; equality
 * and hashing include the parent's fields.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.dto;

import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupQueueingCommandDto;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The generated all-args constructor takes only queueingDuration, since Lombok leaves out
 * inherited fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Information about a command, queueing for the resource group.")
public class ResourceGroupQueueingCommandV6Dto extends ResourceGroupQueueingCommandDto {

    @Schema(description = "Duration of queueing in seconds")
    private double queueingDuration;
}
