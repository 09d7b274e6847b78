/*
 * Exposes a PUT endpoint that registers a system user on a named cluster. The username and cluster
 * name come from the path, and the old and new passwords come from a validated JSON body. All four
 * values go to SystemUserService.registerSystemUser. A successful call answers 204 with no body.
 */
package io.arenadata.adcc.ui.domains.user.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SystemUserPasswordDto;
import io.arenadata.adcc.ui.domains.user.service.SystemUserService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/clusters", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class SystemUserRestController {

    private final SystemUserService systemUserService;

    /**
     * The full path is /api/clusters/{clusterName}/register-system-user/{username}, combining the
     * class-level mapping with this one.
     */
    @PutMapping("/{clusterName}/register-system-user/{username}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Register system user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404",
                    description = "There are no entries in the specified path",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))

    })
    public void registerSystemUser(
            @LoggedUser final UserDetails loggedUser,
            @PathVariable("clusterName")
                    final String clusterName,
            @PathVariable("username")
                    String username,
            @Valid @RequestBody
                    final SystemUserPasswordDto passwordDto
    ) {
        // The service takes username before clusterName, the reverse of their order in the path,
        // and the old password before the new one. Both pairs are Strings, so swapping them would
        // compile and quietly send each value to the wrong parameter.
        systemUserService.registerSystemUser(
                username,
                clusterName,
                passwordDto.getOldPassword(),
                passwordDto.getNewPassword()
        );
    }


}
