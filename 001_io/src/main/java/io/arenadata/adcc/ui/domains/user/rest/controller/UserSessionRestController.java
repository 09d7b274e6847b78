/*
 * Exposes admin endpoints under /api/admin/sessions for viewing and ending user sessions. Listing
 * sessions with criteria bound from query parameters goes to UserSessionService. Ending all of one
 * user's sessions, ending a single session and listing the authentication types of a user's active
 * sessions go to AdminService. The two POST endpoints pass the logged-in user's details along with
 * the target and answer 204. Role checks through @Secured are declared only on the two GET
 * endpoints.
 */
package io.arenadata.adcc.ui.domains.user.rest.controller;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.ActiveUserSessionUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.TerminateUserSessionsDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.UserSessionCriteriaDto;
import io.arenadata.adcc.ui.domains.user.service.AdminService;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/admin/sessions", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "UserSession", description = "The main controller for manipulating users sessions")
public class UserSessionRestController {

    /**
     * Both services are injected through the Lombok-generated constructor; AdminService serves
     * three endpoints and UserSessionService serves only the listing.
     */
    private final AdminService adminService;
    private final UserSessionService userSessionService;

    @Secured("ROLE_MANAGE_USER_SESSIONS")
    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get users sessions by criteria", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USER_SESSIONS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<ActiveUserSessionUIDto> getUserSessions(
            @Valid @ParameterObject final UserSessionCriteriaDto userSessionCriteriaDto
    ) {
        // The criteria object is bound from query parameters rather than a body, and because of
        // @Valid it has already passed its constraints when this line runs.
        return userSessionService.getActiveSessions(userSessionCriteriaDto);
    }

    @PostMapping("/terminate-by-user/{username}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Terminate all active sessions for user specified in the request", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404",
                    description = "Not Found",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void terminateAllUserSessions(
            @LoggedUser final UserDetails loggedUser,
            @PathVariable("username") String username,
            @RequestBody final TerminateUserSessionsDto terminateUserSessionsDto
    ) {
        // The caller's details, the target username and the body are passed to the service
        // together, and this controller adds no checks of its own.
        adminService.terminateSessions(loggedUser, username, terminateUserSessionsDto);
    }

    /**
     * Ends one session named by the path's session id; unlike the user-wide variant, it reads no
     * request body.
     */
    @PostMapping("/{sessionId}/terminate")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Terminate active session by sessionId specified in the request", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404",
                    description = "Session not found",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void terminateSession(
            @LoggedUser final UserDetails loggedUser,
            @PathVariable("sessionId") String sessionId

    ) {
        adminService.terminateSession(loggedUser, sessionId);
    }

    /**
     * Returns the AuthenticationUserType values for the named user's active sessions and requires
     * the same role as the listing endpoint.
     */
    @GetMapping("/user-types/{username}")
    @Secured("ROLE_MANAGE_USER_SESSIONS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "404",
                    description = "Not Found",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<AuthenticationUserType> getActiveSessionTypes(
            @PathVariable("username") String username
    ) {
        return adminService.getActiveSessionTypes(username);
    }

}
