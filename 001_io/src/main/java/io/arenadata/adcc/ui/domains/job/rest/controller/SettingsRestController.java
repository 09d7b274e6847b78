/*
 * Reads and changes the data-cleanup policy through DataCleanupService under /api/settings. A GET
 * returns the current policy, a PUT replaces its schedule, retention and batch size, and a second
 * PUT turns the cleanup job off. The read is guarded by a declarative role check. Both writes
 * instead check the logged-in user's rights in code before calling the service. Both writes pass
 * ServiceUnavailableException through unchanged and turn any other failure into
 * IllegalArgumentException carrying the original message.
 */
package io.arenadata.adcc.ui.domains.job.rest.controller;

import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Settings", description = "The main controller for manipulating settings")
@Validated
@RestController
@RequestMapping(value = "/api/settings", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class SettingsRestController {

    /**
     * This is the only collaborator, injected through the Lombok-generated constructor. All policy
     * state lives behind it.
     */
    private final DataCleanupService dataCleanupService;

    @Operation(description = "Returns the status and values of the data-cleanup-policy operation parameters",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have the \"MANAGE_SETTINGS\" privilege")
            })
    @Secured("ROLE_MANAGE_SETTINGS")
    @ResponseStatus(HttpStatus.OK)
    @GetMapping("/data-cleanup-policy")
    public CleanupJobInfoUIDto getDataCleanupPolicy() {
        return dataCleanupService.getPolicy();
    }

    @Operation(description = "Changes the settings for the data-cleanup-policy in accordance with the passed parameters",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have the \"MANAGE_SETTINGS\" privilege")
            })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @PutMapping("/data-cleanup-policy")
    public void setDataCleanupPolicy(@LoggedUser final UserDetails loggedUser, @Valid @RequestBody final QueryTimePolicyUIDto dto) {
        // The rights check sits outside the try block, so a rights failure propagates as it is and
        // is not rewritten as IllegalArgumentException. By this point the request body has already
        // passed validation.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        try {
            // setPolicy receives the validated DTO directly.
            dataCleanupService.setPolicy(dto);
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (Exception e) {
            // Only the message is kept. The original exception is not attached as the cause, so
            // its stack trace does not travel with the new exception.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    @Operation(description = "Disable cleanup job",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have the \"MANAGE_SETTINGS\" privilege")
            })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @PutMapping("/data-cleanup-policy/disable")
    public void disableDataCleanupPolicy(@LoggedUser final UserDetails loggedUser) {
        // This endpoint takes no body, so the only input check is the same rights check as the
        // policy update. It also runs before the try block.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        try {
            // This uses the same translation as setPolicy: service unavailability passes through,
            // and everything else becomes IllegalArgumentException.
            dataCleanupService.disable();
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
