/*
 * REST endpoints under /api/clusters/v7 that report on one resource group of one cluster: per-host
 * usage, per-segment usage, per-host disk I/O stats and queued commands. Each handler requires
 * ROLE_MANAGE_RESOURCE_GROUPS, checks clusterId with ClusterIdValidator, loads rows through
 * ResourceGroupService and converts them with ResourceGroupV7Mapper. The class is tagged with the
 * ADB_7 storage version. The mapper casts each row to a V7 type, so the service must return V7
 * entities for these calls or the request fails with ClassCastException.
 */
package io.arenadata.adcc.ui.v7.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingSortColumnName;
import io.arenadata.adcc.ui.common.annotation.EndpointVersion;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.resourcegroups.ResourceGroupService;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.HostsUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.IOUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupQueueingCommandV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.SegmentsUsageResourceGroupV7Dto;
import io.arenadata.common.StorageVersion;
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
import org.springframework.security.access.annotation.Secured;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequiredArgsConstructor
@EndpointVersion(version = StorageVersion.ADB_7)
@RequestMapping(value = "/api/clusters/v7", produces = "application/json")
@Tag(name = "ResourceGroup V7")
public class ResourceGroupV7RestController {

    /**
     * Loads the raw rows; the same service type is typed against the general base entities, which
     * is why the mapper takes those types and downcasts.
     */
    private final ResourceGroupService resourceGroupService;
    /**
     * Converts the service rows into the JSON DTOs returned by every endpoint.
     */
    private final ResourceGroupV7Mapper mapper;

    /**
     * These annotations only describe the responses in the OpenAPI docs; the status codes come
     * from security, validation and the handler itself.
     */
    @Operation(
            description = "Get detailed information on a specific group hosts",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups/{groupId}/hosts-usage")
    @ResponseStatus(HttpStatus.OK)
    public Collection<HostsUsageResourceGroupV7Dto> getResourceGroupHostsUsage(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                               @PathVariable("groupId") int groupId) {
        // Fetches the host rows first and then maps them, which is where each host's CPU usage is
        // divided by 100 (250 becomes 2.5). An empty result produces an empty JSON array with
        // status 200.
        var hostsUsage = resourceGroupService.getHostsUsage(clusterId, groupId);
        return mapper.toHostsUsageResourceGroupDtos(hostsUsage);
    }

    /**
     * Same security, validation and response documentation as the hosts endpoint, but for
     * per-segment figures.
     */
    @Operation(
            description = "Get detailed information on a specific group segments",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups/{groupId}/segments-usage")
    @ResponseStatus(HttpStatus.OK)
    public Collection<SegmentsUsageResourceGroupV7Dto> getResourceGroupSegmentsUsage(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                             @PathVariable("groupId") int groupId) {
        // Each segment row becomes a DTO holding host name, segment id and virtual memory usage;
        // no values are rescaled.
        var segmentsUsage = resourceGroupService.getSegmentsUsage(clusterId, groupId);
        return mapper.toSegmentsUsageResourceGroupDtos(segmentsUsage);
    }

    /**
     * Reports disk I/O per host and tablespace for the group, using the same permission and
     * cluster id checks.
     */
    @Operation(
            description = "Get detailed information about current disk I/O usage on a per-host basis",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups/{groupId}/io-usage")
    @ResponseStatus(HttpStatus.OK)
    public Collection<IOUsageResourceGroupV7Dto> getResourceGroupIOStats(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                         @PathVariable("groupId") int groupId) {
        // The service returns base ResourceGroupEntity rows; the mapper casts each to
        // ResourceGroupIOStatsEntityV7 before copying the read and write counters.
        var ioUsage = resourceGroupService.getIOStats(clusterId, groupId);
        return mapper.toIOUsageResourceGroupDtos(ioUsage);
    }

    /**
     * Lists the commands queued in the group; besides the path variables it takes filtering and
     * sorting criteria from the query string.
     */
    @Operation(
            description = "Get a list of queueing commands for a specific resource group",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "OK"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad request",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "403",
                            description = "There are not enough permissions to execute this request. " +
                                    "You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "There are no entries in the specified path"
                    )
            }
    )
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("{clusterId}/resource-groups/{groupId}/queueing")
    @ResponseStatus(HttpStatus.OK)
    public Collection<ResourceGroupQueueingCommandV7Dto> getResourceGroupQueueingCommands(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                                          @PathVariable("groupId") int groupId,
                                                                                          @ParameterObject @Valid ResourceGroupQueueingCommandsCriteriaDto criteriaDto) {
        // Checked explicitly for StorageVersion.ADB_7 before the service call, so the sort column
        // is validated against that version before any query is made.
        ResourceGroupQueueingSortColumnName.validateSortColumn(criteriaDto.getSortColumn(), StorageVersion.ADB_7);
        // Criteria, cluster and group are passed through unchanged; the service applies the
        // filtering and ordering.
        var queueingCommands = resourceGroupService.getQueueingCommands(clusterId, groupId, criteriaDto);
        // Tags on each command are copied into a new map, so the response does not share maps with
        // the service rows.
        return mapper.toResourceGroupQueueingCommandDtos(queueingCommands);
    }

}
