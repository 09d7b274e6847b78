/*
 * Immutable summary of one config group for the UI, built by AppConfigServiceImpl from a stored
 * group; @NonFinal keeps the @Value class open to subclassing.
 */
package io.arenadata.adcc.ui.domains.appconfig.rest.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class ConfigGroupUIDto {
    @Schema(description = "Group name, as used in the group's path", example = "sessions")
    String name;
    @Schema(description = "Group description")
    String description;
    @Schema(description = "Name of the parameter that switches the group's function on or off")
    String mainParamName;
}
