/*
 * Serves read-only lookup data for the query screens under /api/query-metadata as JSON: query
 * statuses, the column schema for a named schema, and the list of clusters. Each handler forwards
 * straight to the injected QueryService and does no conversion of its own. Unlike the query
 * controller, none of these handlers passes the caller's identity to the service. All three
 * endpoints share one guard: a caller holding any one of the three listed view roles is admitted.
 */
package io.arenadata.adcc.ui.domains.query.rest.contoller;

import io.arenadata.adcc.common.enums.SchemaName;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.rest.dto.schema.SchemaColumnGroupUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ShortInfoClusterUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryStatusesDto;
import io.arenadata.adcc.ui.domains.query.service.QueryService;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(
        value = "/api/query-metadata",
        produces = MediaType.APPLICATION_JSON_VALUE)
@Tag(name = "QueryMetadata")
@RequiredArgsConstructor
public class QueryMetadataRestController {
    /**
     * Final, so Lombok's generated constructor injects it; it is the only collaborator and every
     * handler here delegates to it.
     */
    private final QueryService queryService;

    @GetMapping(value = "/statuses")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @Operation(
            description = "Returns a list of all available statuses for metrics",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK")
            }
    )
    public QueryStatusesDto getQueryStatuses() {
        // Returned unchanged, so the response shape is whatever the service builds.
        return queryService.getStatuses();
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/schema/{schemaName}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns the fields their description for the specified schema",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "404", description = "Schema not found",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
            }
    )
    public SchemaColumnGroupUIDto getColumnSchema(@PathVariable("schemaName") SchemaName schemaName) {
        // Spring converts the path segment to a SchemaName constant before this line runs, so a
        // segment that matches no constant fails during binding and the service is never reached.
        return queryService.getSchema(schemaName);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping(value = "/clusters")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            description = "Returns a list of monitored ADB clusters",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK")
            }
    )
    public Collection<ShortInfoClusterUIDto> getClustersMetadata() {
        // The service's collection is serialized as a JSON array; nothing here filters or sorts
        // it.
        return queryService.getClusters();
    }
}
