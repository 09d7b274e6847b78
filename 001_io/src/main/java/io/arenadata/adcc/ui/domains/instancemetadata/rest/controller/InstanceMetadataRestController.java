/*
 * Serves one read-only JSON endpoint, GET /api/instance/info, that reports metadata about the
 * system's components. Spring injects the service through the constructor. On each request the
 * caller's UserDetails is reduced to a list of authority strings, and that list goes to the
 * service, which builds the whole InstancesMetadataInfoUIDto. The controller holds no state beyond
 * the service reference and does no filtering of its own, so what a caller sees is decided in the
 * service.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.adcc.ui.domains.instancemetadata.service.InstanceMetadataService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequestMapping(
    value = "/api/instance",
    produces = MediaType.APPLICATION_JSON_VALUE
)
@Tag(name = "InstanceMetadata")
public class InstanceMetadataRestController {
    private final InstanceMetadataService instanceMetadataService;

    @Autowired
    public InstanceMetadataRestController(InstanceMetadataService instanceMetadataService) {
        this.instanceMetadataService = instanceMetadataService;
    }

    @GetMapping("/info")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_VIEW_INFORMATION_PAGE", "ROLE_VIEW_INFORMATION_PAGE_ADBM"})
    @Operation(
        description = "Returns a list of system components with their names, versions, statuses, and other information",
        responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(
                responseCode = "403",
                content = @Content(
                    schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "There are not enough permissions to execute this request. "
                    + "You must have the \"VIEW_INFORMATION_PAGE\" privilege"
            )
        }
    )
    public InstancesMetadataInfoUIDto getInstancesVersionInfo(
        @LoggedUser final UserDetails loggedUser
        ) {
        // Only the role names go to the service, not the UserDetails object, so the service does
        // not depend on the security principal type.
        List<String> authorities = Utils.getAuthoritiesFromUserDetails(loggedUser);
        return instanceMetadataService.getInstancesMetadata(authorities);
    }
}
