/*
 * Spring REST controller for the sessions of one cluster, under
 * /api/clusters/{clusterId}/sessions. It lists sessions filtered by query criteria, counts
 * sessions, terminates one session and returns a session's last query id. Each handler hands its
 * path values, and the authenticated user where one is taken, straight to ClusterSessionService
 * and returns that result as JSON. The controller keeps no state of its own beyond that service.
 * Only the list and counter handlers carry @Secured and @ClusterIdValidator; terminate and
 * last-query have neither annotation in this class.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionCountersDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionsUiDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterSessionService;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Validated
@RestController
@RequestMapping(value = "/api/clusters", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "ClusterSessions")
public class ClusterSessionRestController {
    private final ClusterSessionService clusterSessionService;

    @Secured({"ROLE_VIEW_SESSIONS"})
    @Operation(
            summary = "GET sessions",
            description = "GET info about all ADB/ADCC sessions.")
    @ApiResponses({
            // These response entries only describe the API in the generated OpenAPI document; they
            // do not change what the handler returns.
            @ApiResponse(
                    responseCode = "200", description = "OK",
                    content = @Content(
                            schema = @Schema(implementation = ClusterSessionsUiDto.class)
                    )
            ),
            @ApiResponse(
                    responseCode = "400", description = "Bad Request",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            ),
            @ApiResponse(
                    responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"VIEW_SESSIONS\" privilege",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Cluster not found",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            )
    })
    @GetMapping("/{clusterId}/sessions")
    ClusterSessionsUiDto getSessions(@LoggedUser UserDetails loggedUser,
                                     @PathVariable @ClusterIdValidator int clusterId,
                                     @Valid @ParameterObject ClusterSessionMonitorCriteriaDto clusterSessionMonitorCriteriaDto){
        // The service takes the criteria before the cluster id, the reverse of the order in which
        // the request supplies them. Keep this order when changing either signature, or values end
        // up in the wrong slot.
        return clusterSessionService.getSessions(loggedUser, clusterSessionMonitorCriteriaDto, clusterId);
    }

    /**
     * Returns session counts aggregated by state for the whole cluster; unlike the list endpoint
     * it takes no filter criteria, only the user and the cluster id.
     */
    @Secured({"ROLE_VIEW_SESSIONS"})
    @Operation(
            summary = "Get session counters",
            description = "Get sessions number aggregated by state")
    @ApiResponses({
            @ApiResponse(
                    responseCode = "200",
                    description = "OK",
                    content = @Content(
                            array = @ArraySchema(schema = @Schema(implementation = ClusterSessionDto.class))
                    )
            ),
            @ApiResponse(
                    responseCode = "400",
                    description = "Bad Request",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            ),
            @ApiResponse(
                    responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"VIEW_SESSIONS\" privilege",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            ),
            @ApiResponse(
                    responseCode = "404",
                    description = "Cluster not found",
                    content = @Content(
                            schema = @Schema(implementation = ApiErrorResponseDto.class)
                    )
            )
    })
    @GetMapping("/{clusterId}/sessions/counters")
    ClusterSessionCountersDto getSessionsCounters(@LoggedUser UserDetails loggedUser,
                                                  @PathVariable @ClusterIdValidator int clusterId) {
        // Both the user and the cluster id go to the service, so any per-user scoping of the
        // counts is decided there, not here.
        return clusterSessionService.countSessions(loggedUser, clusterId);
    }

    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Terminate session",
            description = "Terminate a specific session. All process (PIDs), which are related to the selected session will be terminated.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"
                    ),
                    @ApiResponse(
                            responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @DeleteMapping("/{clusterId}/sessions/{sessionId}")
    public void terminate(
            @LoggedUser final UserDetails loggedUser,
            @PathVariable("clusterId") int clusterId,
            @PathVariable("sessionId") int sessionId) {
        // The method has no return value, so the only signal of a failure to terminate is an
        // exception from the service, which becomes an error response outside this method.
        clusterSessionService.terminate(loggedUser, clusterId, sessionId);
    }

    /**
     * Unlike the other handlers, this one takes no logged-in user, and the service call is made
     * from the two path ids alone.
     */
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get last query id",
            description = "Get last query id by specific cluster and session.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @GetMapping("/{clusterId}/sessions/{sessionId}/last-query")
    public long getLastQueryId(
            @PathVariable("clusterId") int clusterId,
            @PathVariable("sessionId") int sessionId) {
        // The primitive long from the service is written as a bare JSON number; the documented 404
        // covers the case where the cluster and session pair has no entry.
        return clusterSessionService.getLastQueryId(clusterId, sessionId);
    }
}
