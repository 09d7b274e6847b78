/*
 * Serves the transaction REST API: it lists active and finished transactions, fetches details,
 * system metrics, waits and the id for given criteria, and cancels, terminates or moves a
 * transaction to another resource group. The two list endpoints share one path. The request DTO is
 * copied field by field into a TransactionCriteriaDto builder, and a status set is added: the
 * client's own set, or a default set for monitor or history. The built criteria and a
 * TransactionMapper conversion function then go to TransactionService.getTransactions. The other
 * endpoints pass the logged-in user and the path id directly to the service. Access is checked by
 * @Secured roles on most endpoints, and by ControllerValidationUtils.checkRights inside reassign
 * and cancel.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.controller;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.rest.dto.DateTimeRangeDto;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ResourceGroupDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.mapper.TransactionMapper;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.AbstractTransactionCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistorySystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionHistoryUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionMonitorCounterUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionSegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionService;
import io.arenadata.adcc.ui.domains.transaction.service.dto.TransactionCriteriaDto;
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
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/transactions", produces = MediaType.APPLICATION_JSON_VALUE)
@Tag(name = "Transaction")
@RequiredArgsConstructor
@Validated
public class TransactionRestController {
    /**
     * Does every lookup and action; the controller only shapes criteria and wraps results.
     */
    private final TransactionService transactionService;
    /**
     * Supplies the conversion functions handed to getTransactions and turns the raw status
     * counters into the monitor's counter DTO.
     */
    private final TransactionMapper transactionMapper;

    /**
     * Criteria come in a JSON request body although nothing is changed. A caller needs any one of
     * the three view roles.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping("/monitor")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns a list of active transactions",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public TransactionMonitorCounterUIDto monitor(@LoggedUser final UserDetails loggedUser,
                                                  @Valid @RequestBody final TransactionMonitorCriteriaDto transactionMonitorCriteriaDto) {
        // When the client sends no statuses (null or an empty list), the criteria get the name of
        // every status in TransactionStatus.MONITOR_STATUSES. Otherwise the client's list is used
        // unchanged.
        final TransactionCriteriaDto criteriaDto = getTransactionCriteriaDtoBuilder(transactionMonitorCriteriaDto)
                .statuses(getStatuses(transactionMonitorCriteriaDto, TransactionStatus.MONITOR_STATUSES))
                .build();
        // Counters are requested with the user alone, so the filters, paging and sort in the body
        // do not affect them.
        final Map<TransactionStatus, Integer> counters = transactionService.getCounters(loggedUser);
        // The service maps the list with toTransactionMonitorUIWithMetrics. The counter map first
        // goes through remapCounters and is then converted, and both parts are packed into one
        // response object.
        return new TransactionMonitorCounterUIDto(
                transactionService.getTransactions(loggedUser, criteriaDto, transactionMapper::toTransactionMonitorUIWithMetrics),
                transactionMapper.toTransactionMonitorCountersDTO(transactionMapper.remapCounters(counters)));
    }

    /**
     * Same role rule as the monitor; the criteria also come in a JSON body.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping("/history")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns a list of completed transactions",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public Collection<TransactionHistoryUIDto<TransactionHistorySystemMetricsUIDto>> getTransactionHistory(@LoggedUser final UserDetails loggedUser,
                                                                                                           @Valid @RequestBody final TransactionHistoryCriteriaDto criteria) {
        // Uses the same builder as the monitor, but the default status set is HISTORY_STATUSES. A
        // non-empty client list is used as given, without being checked against that set.
        final TransactionCriteriaDto criteriaDto = getTransactionCriteriaDtoBuilder(criteria)
                .statuses(getStatuses(criteria, TransactionStatus.HISTORY_STATUSES))
                .build();
        // Differs from the monitor only in the mapper function and in returning the bare list
        // without counters.
        return transactionService.getTransactions(loggedUser, criteriaDto, transactionMapper::toTransactionHistoryUIWithMetrics);
    }

    /**
     * The id is a primitive long, so a non-numeric path segment fails at binding and the service
     * is never called.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping("/{id}/details")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns detail info about transaction",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Transaction not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public TransactionDetailsUIDto getTransactionDetails(@LoggedUser final UserDetails loggedUser,
                                                         @PathVariable("id") long transactionId) {
        // The user is passed along with the id; the service's DTO is returned unchanged, and a 404
        // is documented for an unknown id.
        return transactionService.getTransactionDetails(loggedUser, transactionId);
    }

    /**
     * Same view roles. This endpoint reads metrics for one transaction given only by its path id.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping("/{id}/system-metrics")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns system metrics about the transaction",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Transaction not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public TransactionDetailsSystemMetricsUIDto getTransactionSystemMetrics(@LoggedUser final UserDetails loggedUser,
                                                                            @PathVariable("id") final Long id) {
        // Delegates directly; the boxed Long id still fails at binding when the path segment is
        // not numeric.
        return transactionService.getSystemMetrics(loggedUser, id);
    }

    /**
     * Uses POST because SegmentSystemMetricsCriteriaUiDto arrives as a validated JSON body
     * alongside the path id.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping("/{id}/segment-system-metrics")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns system metrics about the transaction per segment",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public TransactionSegmentSystemMetricsRefreshableUIDto getTransactionSegmentSystemMetrics(@LoggedUser final UserDetails loggedUser,
                                                                                              @PathVariable("id") final Long transactionId,
                                                                                              @Valid @RequestBody final SegmentSystemMetricsCriteriaUiDto criteriaDto) {
        // The user, the transaction id and the criteria are forwarded together, and the
        // refreshable DTO is returned as built by the service.
        return transactionService.getTransactionSegmentSystemMetrics(loggedUser, transactionId, criteriaDto);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping("/transaction-id")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returning transaction Id",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public TransactionIdUIDto getTransactionId(@LoggedUser final UserDetails loggedUser,
                                               @Valid @ParameterObject final TransactionIdCriteriaDto idCriteriaDto) {
        // The service returns a bare id value, which is wrapped in TransactionIdUIDto so the
        // response body is a JSON object.
        return new TransactionIdUIDto(transactionService.getTransactionId(loggedUser, idCriteriaDto));
    }

    @PutMapping("/{transactionId}/reassign-resource-group")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Change the resource group for a transaction",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request. You must have the \""
                                    + "REASSIGN_QUERIES_RESOURCE_GROUP" + "\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Transaction not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public boolean reassignResourceGroup(@LoggedUser final UserDetails loggedUser,
                                         @PathVariable("transactionId") final long transactionId,
                                         @Valid @RequestBody final ResourceGroupDto resourceGroupDto) {
        // Runs before the try, so whatever this check raises reaches the client as is and is not
        // turned into a service-unavailable error.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_REASSIGN_QUERIES_RESOURCE_GROUP");
        try {
            // Only the resource group value from the validated body is passed on, and the
            // service's boolean becomes the response body.
            return transactionService.reassignResourceGroup(loggedUser, transactionId, resourceGroupDto.getResourceGroup());
        } catch (Exception e) {
            // Any exception from the service is rethrown as ServiceUnavailableException, keeping
            // the original message and cause.
            throw new ServiceUnavailableException(e.getMessage(), e);
        }
    }

    @PostMapping("/{transactionId}/cancel")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_KILL_ALL_QUERIES", "ROLE_KILL_SOME_QUERIES", "ROLE_KILL_SELF_QUERIES"})
    @Operation(
            description = "Aborts the execution of the request using the cancel method. The aborted request will have the status \"CANCELED\"",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request. You must have the KILL_ALL_QUERIES, KILL_SOME_QUERIES, KILL_SELF_QUERIES privileges",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Transaction not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }

    )
    public boolean cancel(@LoggedUser final UserDetails loggedUser,
                          @PathVariable("transactionId") final Long transactionId) {
        // Given the same three kill roles as @Secured, here as a list, before the service is
        // called.
        ControllerValidationUtils.checkRights(loggedUser,
                List.of("ROLE_KILL_ALL_QUERIES", "ROLE_KILL_SOME_QUERIES", "ROLE_KILL_SELF_QUERIES"));
        // The user goes with the id to the service, and its boolean result is the response body.
        // The documented end state is CANCELED.
        return transactionService.cancel(loggedUser, transactionId);
    }

    @PostMapping("/{transactionId}/terminate")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_KILL_ALL_QUERIES", "ROLE_KILL_SOME_QUERIES", "ROLE_KILL_SELF_QUERIES"})
    @Operation(
            description = "Aborts the execution of the request using the terminate method. The aborted request will have the status \"ERROR\"",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "403",
                            description = "There are not enough permissions to execute this request. You must have the KILL_ALL_QUERIES, KILL_SOME_QUERIES, KILL_SELF_QUERIES privileges",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Transaction not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public boolean terminate(@LoggedUser final UserDetails loggedUser,
                             @PathVariable("transactionId") final Long transactionId) {
        // Guarded by @Secured alone. The documented end state is ERROR instead of the CANCELED
        // that cancel produces.
        return transactionService.terminate(loggedUser, transactionId);
    }

    /**
     * Same view roles. The wait filter arrives as a validated JSON body next to the path id.
     */
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @PostMapping("/{id}/waits")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns waits of the transaction",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400", description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
                    @ApiResponse(responseCode = "404", description = "Not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            }
    )
    public Collection<WaitEventUIDto> getWaitEvents(@LoggedUser final UserDetails loggedUser,
                                                    @PathVariable("id") final Long transactionId,
                                                    @Valid @RequestBody final WaitEventCriteriaUIDto criteriaDto) {
        // Forwards the user, id and criteria; the wait events come back as built by the service.
        return transactionService.getWaitEvents(loggedUser, transactionId, criteriaDto);
    }

    /**
     * Picks the statuses to filter by. It returns the client's list when that list is non-null and
     * non-empty, and otherwise the names of the given default enum values. Example: statuses null
     * or [] on a history request gives the names of HISTORY_STATUSES as an unmodifiable set, while
     * ["A"] gives ["A"].
     */
    private Collection<String> getStatuses(final AbstractTransactionCriteriaDto criteriaDto,
                                           final Collection<TransactionStatus> statuses) {
        // The null test comes first, so isEmpty is never called on null.
        return !Objects.isNull(criteriaDto.getStatuses()) && !criteriaDto.getStatuses().isEmpty() ?
                criteriaDto.getStatuses() :
                statuses.stream()
                        .map(TransactionStatus::name)
                        .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns the builder unbuilt so each caller can add its own statuses before build(). The
     * wildcards match the builder's two type parameters.
     */
    private TransactionCriteriaDto.TransactionCriteriaDtoBuilder<?, ?> getTransactionCriteriaDtoBuilder(AbstractTransactionCriteriaDto criteriaDto) {
        // A missing start-time range is replaced by a new DateTimeRangeDto, so the getFrom and
        // getTo calls below never run on null. The bounds then take whatever that new object
        // holds.
        final DateTimeRangeDto startTime = Optional.ofNullable(criteriaDto.getStartTimeRange())
                .orElse(new DateTimeRangeDto());
        // Copies the shared id, session, cluster, user, paging, sort, start-time and tag filters
        // one to one. Statuses are left out here because their default differs per endpoint.
        return TransactionCriteriaDto.builder()
                .transactionId(criteriaDto.getTransactionId())
                .sessionId(criteriaDto.getSessionId())
                .clusters(criteriaDto.getClusters())
                .username(criteriaDto.getUsername())
                .limit(criteriaDto.getLimit())
                .offset(criteriaDto.getOffset())
                .sortColumn(criteriaDto.getSortColumn())
                .sortDirection(criteriaDto.getSortDirection())
                .startTimeFrom(startTime.getFrom())
                .startTimeTo(startTime.getTo())
                .tags(criteriaDto.getTags());
    }
}
