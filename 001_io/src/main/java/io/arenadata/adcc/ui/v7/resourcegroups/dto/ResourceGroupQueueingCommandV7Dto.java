/*
 * Queueing-command DTO that adds no fields to its parent, only its own Schema description, with
 * Lombok generating toString and a parent-aware equals.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.dto;

import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupQueueingCommandDto;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Schema(description = "Information about a command, queueing for the resource group.")
public class ResourceGroupQueueingCommandV7Dto extends ResourceGroupQueueingCommandDto {}
