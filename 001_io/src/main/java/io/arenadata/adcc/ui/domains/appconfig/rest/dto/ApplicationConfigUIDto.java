/*
 * Carries one application configuration parameter to the UI: its type, its value and, where one
 * exists, the list of allowed values.
 */
package io.arenadata.adcc.ui.domains.appconfig.rest.dto;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.arenadata.adcc.common.enums.appconfig.AppConfigParamType;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApplicationConfigUIDto {
    @Schema(requiredMode = REQUIRED, description = "Parameter type")
    AppConfigParamType type;
    @Schema(requiredMode = REQUIRED, description = "The value of the parameter (if param_value is null then the value " +
            "from default_value will be returned)")
    String value;
    /**
     * Omitted from the JSON when null because of the class's NON_NULL rule.
     */
    @Schema(requiredMode = NOT_REQUIRED, description = "The list of possible values (if any)")
    List<String> dictionary;
}
