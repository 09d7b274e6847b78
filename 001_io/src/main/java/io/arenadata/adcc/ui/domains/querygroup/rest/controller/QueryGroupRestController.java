/*
 * Exposes query-group read endpoints under /api/query-groups, each returning JSON and each
 * delegating straight to QueryGroupService. The two POST endpoints take a validated criteria body
 * plus the logged user. They differ only in the boolean they pass, which selects active or
 * inactive groups. The two GET endpoints look up a single group by its path id, one for details
 * and one for statistics over an interval parsed from a query parameter. Every endpoint admits a
 * caller holding any one of the three view roles.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.Interval;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupCriteriaDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDetailsDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.ShortQueryGroupStatisticDto;
import io.arenadata.adcc.ui.domains.querygroup.service.QueryGroupService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/query-groups", produces = APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "QueryGroup")
public class QueryGroupRestController {
    /**
     * The only collaborator: the controller keeps no state of its own and adds no logic beyond
     * turning the interval string into an Interval.
     */
    private final QueryGroupService queryGroupService;

    /**
     * A caller with any single role from this list passes. The same list is repeated on every
     * endpoint, so a new role must be added to all four to reach all of them.
     */
    @Secured(value = {"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/active")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns list of active query groups",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"),
                    @ApiResponse(
                            responseCode = "400",
                            content = @Content(
                                    schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to view query groups.")
            }
    )
    public Collection<QueryGroupDto> getActiveQueryGroups(@LoggedUser UserDetails loggedUser, @Valid @RequestBody QueryGroupCriteriaDto queryGroupCriteriaDto) {
        // The @Valid body is checked before this runs, so a queryTextFilter over 1000 characters
        // or a sortColumn rejected by its validator never reaches the service; true asks for
        // active groups.
        return queryGroupService.getQueryGroups(loggedUser, queryGroupCriteriaDto, true);
    }

    @Secured(value = {"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/inactive")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns list of inactive query groups",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"),
                    @ApiResponse(
                            responseCode = "400",
                            content = @Content(
                                    schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to view query groups.")
            }
    )
    public Collection<QueryGroupDto> getInactiveQueryGroups(@LoggedUser UserDetails loggedUser, @Valid @RequestBody QueryGroupCriteriaDto queryGroupCriteriaDto) {
        // Same body and validation as the active endpoint; false asks the service for groups
        // outside the activity window.
        return queryGroupService.getQueryGroups(loggedUser, queryGroupCriteriaDto, false);
    }

    /**
     * The documented 404 can only come from the service, since this method does no lookup of its
     * own.
     */
    @Secured(value = {"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/short/{groupId}/details")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns detailed info of short query group by id",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"),
                    @ApiResponse(
                            responseCode = "400",
                            content = @Content(
                                    schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to view query groups."),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Query group not found")
            }
    )
    public QueryGroupDetailsDto getShortQueryGroupDetails(@PathVariable int groupId) {
        // Unlike the list endpoints, no logged user is passed on, so the role check above is the
        // only caller check made in this method.
        return queryGroupService.getShortQueryGroupDetails(groupId);
    }

    @Secured(value = {"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/short/{groupId}/statistic")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns statistic of short query group by id at interval",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"),
                    @ApiResponse(
                            responseCode = "400",
                            content = @Content(
                                    schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to view query groups."),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Short query group statistic not found")
            }
    )
    public ShortQueryGroupStatisticDto getShortQueryGroupStatistic(@PathVariable int groupId, @RequestParam(value = "interval", required = false, defaultValue = "lastHour") String interval) {
        // The parameter defaults to lastHour when absent, so fromValue receives a string here.
        // Matching ignores case, so lastday selects LAST_DAY. An unknown value such as lastMonth
        // makes fromValue throw IllegalArgumentException before the service is called.
        return queryGroupService.getShortQueryGroupStatistic(groupId, Interval.fromValue(interval));
    }
}
