/*
 * Exposes GET endpoints under /api/clusters/{clusterId} for group listings, metrics, counters, a
 * single group's details, a group's commands and group identities. Each handler has its cluster id
 * and any query-parameter DTO validated, then delegates to ResourceGroupService and returns the
 * result as JSON. Only the commands endpoint alters its input first, by filling in default
 * statuses. Every handler needs ROLE_MANAGE_RESOURCE_GROUPS except the identity list, which needs
 * ROLE_VIEW_ALL_QUERIES.
 */
package io.arenadata.adcc.ui.resourcegroups;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIdentity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupCriteriaDto;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupCountersDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsDto;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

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
@RequestMapping(value = "/api/clusters", produces = APPLICATION_JSON_VALUE)
@Tag(name = "ResourceGroup General")
public class ResourceGroupRestController {

    /**
     * Sole collaborator; every handler returns this service's result unchanged.
     */
    private final ResourceGroupService resourceGroupService;

    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get a list of resource groups with common information for each group",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "Cluster not found")
            })
    public ClusterResourceGroupsUiDto getAllResourceGroupsConfig(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                 @Valid @ParameterObject ResourceGroupCriteriaDto criteriaDto) {
        // Query parameters are bound by name onto the ResourceGroupCriteriaDto fields and
        // validated before this call; springdoc's @ParameterObject lists each field as its own
        // query parameter in the docs.
        return resourceGroupService.getAll(clusterId, criteriaDto);
    }

    /**
     * Spring converts the {metricType} path segment to the ResourceGroupMetricType enum by
     * matching the constant name; a segment that matches no constant fails before the handler
     * runs.
     */
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups-metrics/{metricType}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get information about resource group metrics",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
            })
    public ResourceGroupMetricsDto getResourceGroupMetrics(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                           @PathVariable("metricType") ResourceGroupMetricType metricType,
                                                           @Valid @ParameterObject ResourceGroupMetricsCriteriaDto criteriaDto) {
        // The metric type and criteria pass through unchanged; the same criteria type also drives
        // the counters endpoint.
        return resourceGroupService.getMetrics(clusterId, metricType, criteriaDto);
    }

    /**
     * Takes the same ResourceGroupMetricsCriteriaDto as the metrics endpoint but has no
     * {metricType} segment.
     */
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups-counters")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get information about resource group queries",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "Cluster not found")
            })
    public ResourceGroupCountersDto getResourceGroupCounters(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                             @Valid @ParameterObject ResourceGroupMetricsCriteriaDto criteriaDto) {
        // As in every handler here, @ClusterIdValidator checks the cluster id on the parameter
        // before this delegation.
        return resourceGroupService.getCounters(clusterId, criteriaDto);
    }

    /**
     * The path resource-groups/{groupId} is distinct from resource-groups and from the
     * resource-groups-* literals, so these mappings do not overlap. groupId must parse as an int,
     * or the request fails during binding.
     */
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-groups/{groupId}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get detailed information on a specific group, including data on system metrics and queries",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
            })
    public MonitorResourceGroupDto getResourceGroupDetail(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                          @PathVariable("groupId") int groupId) {
        // Addresses the group by numeric id, takes no query parameters and returns a single
        // MonitorResourceGroupDto snapshot.
        return resourceGroupService.getDetails(clusterId, groupId);
    }

    /**
     * Unlike the detail endpoint, this one addresses commands by group name, taken verbatim from
     * the path as a String.
     */
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @GetMapping("/{clusterId}/resource-group-commands/{groupName}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get a list of commands by resource group",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
            })
    public Collection<ResourceGroupCommandUIDto> getResourceGroupCommands(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                          @PathVariable("groupName") String groupName,
                                                                          @Valid @ParameterObject ResourceGroupCommandsCriteriaDto commandsCriteriaDto) {
        // An absent or empty statuses filter is treated as a request for active commands. For
        // example, a call with no statuses parameter, or one whose bound set is empty, reaches the
        // service with Utils.ACTIVE_STATUSES, so an empty filter never stays empty.
        if (Objects.isNull(commandsCriteriaDto.getStatuses()) || commandsCriteriaDto.getStatuses().isEmpty()) {
            // The raw Set cast lets the shared constant pass the DTO's typed setter without a
            // generics mismatch; the incoming DTO is mutated in place before it is handed on.
            commandsCriteriaDto.setStatuses((Set) Utils.ACTIVE_STATUSES);
        }
        // The service receives the already defaulted criteria, so its statuses set is non-empty
        // whenever ACTIVE_STATUSES is non-empty.
        return resourceGroupService.getCommands(clusterId, groupName, commandsCriteriaDto);
    }

    /**
     * Guarded by ROLE_VIEW_ALL_QUERIES rather than ROLE_MANAGE_RESOURCE_GROUPS, so a different
     * authority decides access here than for the other endpoints in this controller.
     */
    @Secured("ROLE_VIEW_ALL_QUERIES")
    @GetMapping("/{clusterId}/resource-groups-identity")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get a list of resource group name with resource group id",
            responses = {
                    @ApiResponse(responseCode = "200", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute " +
                                    "this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege"),
                    @ApiResponse(responseCode = "404", description = "Cluster not found")
            })
    public Collection<ResourceGroupIdentity> getResourceGroupIdentity(@PathVariable("clusterId") @ClusterIdValidator int clusterId) {
        // Takes no criteria or paging parameters; the identity collection from the service is
        // returned as is.
        return resourceGroupService.getResourceGroupIdentity(clusterId);
    }
}
