/*
 * REST endpoints under /api/app/config-groups for listing configuration groups, reading a group's
 * parameters and updating them. Each endpoint delegates to AppConfigService, and the two with a
 * group path segment first turn it into an AppConfigGroupName with fromValue. The listing and
 * update endpoints check the caller's roles through ControllerValidationUtils before delegating.
 * Updates are also intercepted by AuditAppConfigAspect, which reads the update method's arguments
 * by position.
 */
package io.arenadata.adcc.ui.domains.appconfig.rest.controller;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ApplicationConfigUIDto;
import io.arenadata.adcc.ui.domains.appconfig.rest.dto.ConfigGroupUIDto;
import io.arenadata.adcc.ui.domains.appconfig.service.AppConfigService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springdoc.api.ErrorMessage;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/app/config-groups", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "AppConfigs", description = "Controller for managing the application's configurable parameters")
public class AppConfigGroupRestController {

    private final AppConfigService appConfigService;

    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get a list of application configuration groups",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public Collection<ConfigGroupUIDto> getConfigGroups(@LoggedUser UserDetails loggedUser) {
        // Requires the ROLE_MANAGE_SETTINGS authority of the logged-in user before the group list
        // is returned.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        return appConfigService.getConfigGroups();
    }

    @GetMapping("/{group}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns the list of application parameters",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Db profile does not found",
                            content = @Content(schema = @Schema(implementation = ErrorMessage.class))),
            }
    )
    public Map<AppConfigParamName, ApplicationConfigUIDto> get(@PathVariable("group") String group) {
        // The path segment is converted to the group enum before the lookup; the result maps each
        // parameter name of the group to its UI representation.
        return appConfigService.get(AppConfigGroupName.fromValue(group));
    }

    /**
     * Accepts a JSON object whose keys are parameter names and whose values are the new values as
     * strings, and returns 204 with no body. AuditAppConfigAspect reads the arguments by index
     * (user, group, configs), so reordering or inserting parameters breaks the audit record.
     */
    @PutMapping("/{group}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Changes values for a provided group and parameter names",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request. Probably wrong value type or parameter not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public void update(@LoggedUser UserDetails loggedUser,
                       @PathVariable("group") String group, @Valid @RequestBody Map<AppConfigParamName, String> configs) {
        // The role check runs before the service call, so a caller refused here changes nothing.
        ControllerValidationUtils.checkRights(loggedUser,
                List.of("ROLE_SYSTEM_API_CLUSTERS", "ROLE_MANAGE_SETTINGS"));
        // The body keys are already AppConfigParamName values, deserialised from the JSON object
        // keys, so the service receives typed names together with the group enum.
        appConfigService.update(AppConfigGroupName.fromValue(group), configs);
    }
}
