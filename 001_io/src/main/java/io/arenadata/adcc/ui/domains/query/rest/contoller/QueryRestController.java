/*
 * Serves the query monitoring and history API under /api/queries: active and historical query
 * lists built from criteria posted as JSON bodies, one query's details, system metrics,
 * per-segment metrics and wait events, and creating, replacing or deleting a comment on a query.
 * Each handler takes the authenticated user resolved by @LoggedUser and hands it to QueryService,
 * together with the path id and any validated body. Only the two list endpoints convert service
 * results themselves, through QueryMapper. The monitor list also recomputes each row's run time
 * and bundles counters with the rows. Every endpoint admits callers holding any of the same three
 * view roles.
 */
package io.arenadata.adcc.ui.domains.query.rest.contoller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.query.mapper.QueryMapper;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryCommentUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryOverviewUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.HistorySystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.MonitorSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.query.service.QueryService;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventUIDto;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(
        value = "/api/queries",
        produces = MediaType.APPLICATION_JSON_VALUE)
@Tag(name = "Query", description = "The main controller for manipulating requests")
@RequiredArgsConstructor
public class QueryRestController {
    /**
     * Every handler delegates to this service and always passes the logged-in user as the first
     * argument.
     */
    private final QueryService queryService;
    /**
     * Used only by the monitor and history endpoints; the other endpoints return the service's
     * DTOs as they are.
     */
    private final QueryMapper queryMapper;

    /**
     * POST rather than GET because the monitor criteria arrive as a JSON body; rows and counters
     * come back together in one response.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/monitor")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Getting a list of monitor queries and query counters",
            description = "Returns a list of metrics about active queries. By default, sorting by id DESC is used",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public QueryMonitorUIDto monitor(@LoggedUser final UserDetails loggedUser,
                                     @Valid @RequestBody final QueryMonitorCriteriaDto queryCriteriaDto) {
        // Each entity from the service becomes one overview row, and the service's order is kept
        // because the stream neither sorts nor filters.
        List<QueryOverviewUIDto<MonitorSystemMetricsUIDto>> queries = queryService.getQueries(loggedUser, queryCriteriaDto)
                .stream()
                .map(entity -> {
                    // The mapper must fill runTime, runAt and finishAt here, because the next step
                    // reads all three from this DTO.
                    QueryOverviewUIDto<MonitorSystemMetricsUIDto> uiDto = queryMapper.toQueryMonitorOverviewDTO(entity);
                    // The mapped run time is overwritten with whatever Utils.getDiffTime derives
                    // from it and the start and finish times; history rows skip this step, so
                    // their run time is exactly what the mapper produced.
                    uiDto.setRunTime(Utils.getDiffTime(uiDto.getRunTime(), uiDto.getRunAt(), uiDto.getFinishAt()));
                    return uiDto;
                })
                .toList();
        // Counters come from a second, separate service call that receives only the user and not
        // the posted criteria. The mapper method reference lets the service turn its own counter
        // data into the response DTO.
        return new QueryMonitorUIDto(queries, queryService.getCounters(loggedUser, queryMapper::toQueryCountersDTO));
    }

    /**
     * Same role guard as the monitor endpoint, but it takes a history-specific criteria body.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/history")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns a list of metrics about history queries. By default, sorting by id DESC is used",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public Collection<QueryOverviewUIDto<HistorySystemMetricsUIDto>> getQueryHistory(@LoggedUser final UserDetails loggedUser,
                                                                                     @Valid @RequestBody final QueryHistoryCriteriaDto queryCriteriaDto) {
        // Rows go straight through the history mapper with no run-time adjustment; Stream.toList
        // yields an unmodifiable list, which is then serialized.
        return queryService.getHistoryQueries(loggedUser, queryCriteriaDto)
                .stream()
                .map(queryMapper::toQueryHistoryDTO)
                .toList();
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/{id}/details")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns detailed information about the query",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public QueryDetailsDto getQueryDetails(@LoggedUser final UserDetails loggedUser,
                                           @PathVariable("id") Long id) {
        // Any not-found handling happens inside the service; this method adds no check of its own
        // and returns the service's DTO unchanged.
        return queryService.getQueryDetails(loggedUser, id);
    }

    /**
     * The single PUT covers both creating and replacing the comment; the void return with
     * NO_CONTENT sends an empty 204 on success.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PutMapping(value = "/{id}/comment")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            description = "Update or add a text comment for a specific query command",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public void createOrUpdateQueryComment(@LoggedUser final UserDetails loggedUser,
                                           @PathVariable Long id,
                                           @Valid @RequestBody QueryCommentUIDto commentDto) {
        // No explicit name is given to @PathVariable here, so binding to {id} relies on the
        // parameter being called id, and renaming it breaks the binding. The user is passed along
        // so the service can decide on the documented 403 case.
        queryService.createOrUpdateQueryComment(loggedUser, id, commentDto);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @DeleteMapping(value = "/{id}/comment")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            description = "Delete the comment for the specific query command",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public void deleteQueryComment(@LoggedUser final UserDetails loggedUser,
                                   @PathVariable Long id) {
        // Delete takes no body, so only the user and the id reach the service. As with the PUT,
        // the id is bound by parameter name.
        queryService.deleteQueryComment(loggedUser, id);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/{id}/system-metrics")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns system metrics about the request",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public QueryDetailsSystemMetricsUIDto getQuerySystemMetrics(@LoggedUser final UserDetails loggedUser,
                                                                @PathVariable("id") final Long id) {
        // Mapped as a GET because, unlike the per-segment variant, it takes no criteria; the
        // service's DTO is returned as it is.
        return queryService.getSystemMetrics(loggedUser, id);
    }

    /**
     * POST because per-segment metrics are requested with a criteria body that is validated before
     * the call.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/{id}/segment-system-metrics")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns system metrics about the request per segment",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public SegmentSystemMetricsRefreshableUIDto getQuerySegmentSystemMetrics(@LoggedUser final UserDetails loggedUser,
                                                                             @PathVariable("id") final Long queryId,
                                                                             @Valid @RequestBody final SegmentSystemMetricsCriteriaUiDto criteriaDto) {
        // The {id} segment is bound explicitly by name to queryId, so the Java parameter name may
        // differ from the path template.
        return queryService.getQuerySegmentSystemMetrics(loggedUser, queryId, criteriaDto);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping(value = "/{id}/waits")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns waits of the query",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Query not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public Collection<WaitEventUIDto> getWaitEvents(@LoggedUser final UserDetails loggedUser,
                                                    @PathVariable("id") Long id,
                                                    @Valid @RequestBody final WaitEventCriteriaUIDto criteriaDto) {
        // The query is identified only through the path id, and the validated criteria body is
        // passed alongside it; the service's collection is returned as a JSON array.
        return queryService.getWaitEvents(loggedUser, id, criteriaDto);
    }
}
