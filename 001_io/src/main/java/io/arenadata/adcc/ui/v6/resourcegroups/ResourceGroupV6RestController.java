/*
 * Serves read-only views of one resource group on an ADB 6 cluster over HTTP: per-host usage,
 * per-segment usage and the commands waiting in the group's queue. Each handler takes the cluster
 * and group ids from the path, asks ResourceGroupService for the data and passes the result to
 * ResourceGroupV6Mapper, which builds the V6 response types. Only the queue endpoint takes extra
 * query parameters, and it checks the requested sort column against the ADB 6 column set before
 * any service call. All three endpoints require the MANAGE_RESOURCE_GROUPS role through @Secured.
 */
package io.arenadata.adcc.ui.v6.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingSortColumnName;
import io.arenadata.adcc.ui.common.annotation.EndpointVersion;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.resourcegroups.ResourceGroupService;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.HostsUsageResourceGroupV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupQueueingCommandV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.SegmentsUsageResourceGroupV6Dto;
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

@EndpointVersion(version = StorageVersion.ADB_6)
@RequiredArgsConstructor
@Tag(name = "ResourceGroup V6")
@RequestMapping(value = "/api/clusters", produces = "application/json")
@RestController
@Validated
public class ResourceGroupV6RestController {

    /**
     * Supplies the raw usage and queue data; the controller adds no logic between it and the
     * mapper except the sort column check.
     */
    private final ResourceGroupService resourceGroupService;
    /**
     * Converts service results into the V6 DTOs; the config controller injects the same mapper
     * type for its own responses.
     */
    private final ResourceGroupV6Mapper mapper;

    /**
     * Per-host usage of one group; the path carries both ids and there are no query parameters.
     */
    @GetMapping("/{clusterId}/resource-groups/{groupId}/hosts-usage")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get detailed information on a specific group hosts", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
    })
    public Collection<HostsUsageResourceGroupV6Dto> getResourceGroupHostsUsage(
            @PathVariable("clusterId") @ClusterIdValidator int clusterId,
            @PathVariable("groupId") int groupId) {
        // The status is fixed at 200 by @ResponseStatus and nothing here inspects the service
        // result, so the 404 listed above can only come from an exception raised while fetching or
        // mapping.
        return mapper.toHostsUsageResourceGroupDtos(resourceGroupService.getHostsUsage(clusterId, groupId));
    }

    /**
     * Per-segment counterpart of the hosts endpoint, with the same path shape, role and error
     * responses.
     */
    @GetMapping("/{clusterId}/resource-groups/{groupId}/segments-usage")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get detailed information on a specific group segments", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
    })
    public Collection<SegmentsUsageResourceGroupV6Dto> getResourceGroupSegmentsUsage(
            @PathVariable("clusterId") @ClusterIdValidator int clusterId,
            @PathVariable("groupId") int groupId) {
        // Same nesting as the hosts call: the service result goes straight into the mapper with no
        // filtering in between.
        return mapper.toSegmentsUsageResourceGroupDtos(resourceGroupService.getSegmentsUsage(clusterId, groupId));
    }

    @GetMapping("{clusterId}/resource-groups/{groupId}/queueing")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get a list of queueing commands for a specific resource group", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
    })
    public Collection<ResourceGroupQueueingCommandV6Dto> getResourceGroupQueueingCommands(
            @PathVariable("clusterId") @ClusterIdValidator int clusterId,
            @PathVariable("groupId") int groupId,
            @ParameterObject @Valid ResourceGroupQueueingCommandsCriteriaDto criteriaDto) {
        // The sort column is checked against the ADB 6 columns first, so a column this storage
        // version does not offer is rejected before the service is asked to run the query.
        ResourceGroupQueueingSortColumnName.validateSortColumn(criteriaDto.getSortColumn(), StorageVersion.ADB_6);
        // The whole criteria object, including sort settings, goes to the service unchanged.
        return mapper.toResourceGroupQueueingCommandDtos(resourceGroupService
                .getQueueingCommands(clusterId, groupId, criteriaDto));
    }

}
