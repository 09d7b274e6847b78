/*
 * Serves read-only job data under /api/jobs: monitoring entries, paged job history and the set of
 * job names. Each endpoint binds and validates its query parameters into a criteria object, passes
 * it to JobService or JobHistoryService, and returns the result as JSON. Monitoring results are
 * converted to UI DTOs here through UITransformers. History results already arrive as UI DTOs and
 * are only wrapped. The controller keeps no state of its own besides the two injected services.
 */
package io.arenadata.adcc.ui.domains.job.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.PagingWrapperDto;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.UITransformers;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.history.JobHistoryUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringCriteriaDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.monitoring.JobMonitoringUIDto;
import io.arenadata.adcc.ui.domains.job.service.JobHistoryService;
import io.arenadata.adcc.ui.domains.job.service.JobService;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Job")
@Secured("ROLE_VIEW_JOBS_PAGES")
@RestController
@RequestMapping(value = "/api/jobs", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class JobRestController {

    /**
     * Both services are final and set through the Lombok-generated constructor, so Spring supplies
     * them by constructor injection.
     */
    private final JobService jobService;
    private final JobHistoryService jobHistoryService;

    @Operation(
            description = "Returns a list of registered jobs and information about the frequency of their execution",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),

                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. "
                                    + "You must have the \"VIEW_JOBS_PAGES\" privilege")
            }
    )
    @ResponseStatus(HttpStatus.OK)
    @GetMapping("/monitoring")
    public Collection<JobMonitoringUIDto> jobMonitoring(@Valid @ParameterObject final JobMonitoringCriteriaDto criteriaDto) {
        // Each service item is mapped one to one, keeping the iteration order of the service's
        // collection. toUnmodifiableList throws on a null element, so the transformer must never
        // return null.
        return jobService.get(criteriaDto).stream()
                .map(UITransformers::jobUIDto)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * The criteria are validated and passed to the history service unchanged; the service returns
     * finished JobHistoryUIDto objects.
     */
    @Operation(
            description = "Returns a list of registered job names",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. "
                                    + "You must have the \"VIEW_JOBS_PAGES\" privilege")
            }
    )
    @ResponseStatus(HttpStatus.OK)
    @GetMapping("/history")
    public PagingWrapperDto<JobHistoryUIDto> getJobHistory(@Valid @ParameterObject final JobHistoryCriteriaDto criteriaDto) {
        final Collection<JobHistoryUIDto> result = jobHistoryService.get(criteriaDto);
        // The count given to the wrapper is the size of the returned collection. If the service
        // returns 20 rows, the count is 20, whatever any other total might be.
        return new PagingWrapperDto<>(result.size(), result);
    }


    @Operation(
            description = "Returns a list of registered job names",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),

                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. "
                                    + "You must have the \"VIEW_JOBS_PAGES\" privilege")
            }
    )
    @ResponseStatus(HttpStatus.OK)
    @GetMapping("/names")
    public Collection<String> getJobNames() {
        // Collecting into an unmodifiable set drops duplicate names, so a, b, a becomes a, b. The
        // resulting order is unspecified, and a null name would throw.
        return jobService.getNames().stream().collect(Collectors.toUnmodifiableSet());
    }
}
