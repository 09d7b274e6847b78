/*
 * Exposes the metrics export settings over REST under /api/metrics-export: reading and replacing
 * the export policy, disabling the export job, starting the export database migration, and
 * choosing which databases of a cluster are exported. Each handler checks the caller's rights and
 * then delegates to ExportService; only the database selection also consults ClusterService, to
 * confirm the cluster exists first. The read handler is guarded by the @Secured annotation, while
 * the write handlers receive the logged-in user and call ControllerValidationUtils.checkRights
 * themselves. Handlers that change state return no body and status 204.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.ExportService;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/metrics-export", produces = MediaType.APPLICATION_JSON_VALUE)
@Validated
@Tag(name = "ExportMetrics")
@RequiredArgsConstructor
public class ExportMetricsRestController {

    /**
     * The migration handler passes this collection whole to checkRights, and its 403 text names
     * either privilege; List.of makes it immutable.
     */
    private static final Collection<String> MIGRATION_AUTHORITIES = List.of("ROLE_SYSTEM_API_CLUSTERS", "ROLE_MANAGE_SETTINGS");

    /**
     * Both services are injected through the constructor Lombok generates for the final fields.
     */
    private final ExportService exportService;
    private final ClusterService clusterService;

    /**
     * Spring Security enforces this role before the method runs, so unlike the other handlers this
     * one takes no logged-in user and makes no explicit check.
     */
    @Secured({"ROLE_MANAGE_SETTINGS"})
    @GetMapping
    @ResponseStatus(value = HttpStatus.OK)
    @Operation(description = "Getting policy of metrics export",
        responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. "
                + "You must have the \"MANAGE_SETTINGS\" privilege")
        })
    public ExportJobInfoUIDto getPolicy() {
        // The service's DTO is returned unchanged and serialized to JSON with status 200.
        return exportService.getPolicy();
    }

    @PutMapping
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @Operation(description = "Update Metrics Export policy",
        responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "Bad request"),
            @ApiResponse(responseCode = "403",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "There are not enough permissions to execute this request. "
                    + "You must have the \"MANAGE_SETTINGS\" privilege")
        })
    public void setPolicy(@LoggedUser final UserDetails loggedUser,
                          @Valid @RequestBody final ExportPolicyUIDto exportPolicyUIDto) {
        // Spring binds and validates the @Valid body before the method is invoked, so a policy
        // that breaks its constraints is rejected before this rights check is reached.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");

        // Reached only after the rights check passes; the service receives the already validated
        // DTO.
        exportService.setPolicy(exportPolicyUIDto);
    }

    @PutMapping("/disable")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @Operation(description = "Disable export job",
        responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "There are not enough permissions to execute this request. "
                    + "You must have the \"MANAGE_SETTINGS\" privilege")
        })
    public void disable(@LoggedUser final UserDetails loggedUser) {
        // This endpoint takes no body, so the rights check is the only gate before the job is
        // disabled.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");

        exportService.disable();
    }

    @PutMapping("/migration")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @Operation(description = "Execute export database migration",
        responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "There are not enough permissions to execute this request. "
                    + "You must have the \"SYSTEM_API_CLUSTERS\" or \"MANAGE_SETTINGS\" privilege")
        })
    public void migration(@LoggedUser final UserDetails loggedUser) {
        // Uses the collection form of checkRights instead of a single role name, matching the two
        // privileges listed in the 403 description.
        ControllerValidationUtils.checkRights(loggedUser, MIGRATION_AUTHORITIES);

        exportService.migration();
    }

    /**
     * The cluster id comes from the path and the database names from a JSON array body; no
     * constraint annotations apply to that body in this handler.
     */
    @PostMapping("/clusters/{clusterId}/export-databases")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @Operation(operationId = "setExportDatabases",
        description = "Selecting cluster databases for metrics export",
        responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "Bad request"),
            @ApiResponse(responseCode = "403",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "There are not enough permissions to execute this request. "
                    + "You must have the \"MANAGE_SETTINGS\" privilege"),
            @ApiResponse(responseCode = "404",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                description = "Cluster not found")
        })
    public void setExportDatabases(@LoggedUser final UserDetails loggedUser,
                                   @PathVariable("clusterId") final Integer clusterId,
                                   @RequestBody final Collection<String> databases) {
        // The rights check comes first, so the cluster lookup and the update run only for callers
        // holding the privilege.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");

        // Fails with "not found" when the cluster does not exist
        clusterService.getById(clusterId);
        // Reached only when the lookup above has returned, so the service is given the id of an
        // existing cluster.
        exportService.setExportDatabases(clusterId, databases);
    }

}
