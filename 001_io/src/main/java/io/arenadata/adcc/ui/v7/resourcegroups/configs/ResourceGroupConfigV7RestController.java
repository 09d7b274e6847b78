/*
 * Exposes version 7 resource group configuration over REST under /api/clusters/v7: listing all
 * groups of a cluster with filter criteria, reading one group, and changing one group's settings.
 * Each endpoint delegates to ResourceGroupConfigService and converts the result with
 * ResourceGroupV7Mapper. The update path additionally checks the caller's role and validates the
 * IO limits before the service is called. The class is marked with @EndpointVersion for ADB_7.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import io.arenadata.adcc.ui.common.annotation.EndpointVersion;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.resourcegroups.ResourceGroupConfigService;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.arenadata.adcc.ui.v7.resourcegroups.ResourceGroupV7Mapper;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupConfigV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;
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
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@EndpointVersion(version = StorageVersion.ADB_7)
@RestController
@Tag(name = "ResourceGroupConfig v7")
@RequestMapping(value = "/api/clusters/v7", produces = MediaType.APPLICATION_JSON_VALUE)
@Validated
@RequiredArgsConstructor
public class ResourceGroupConfigV7RestController {

    /**
     * The service does the reading and writing; the mapper converts its results into
     * ResourceGroupConfigV7Dto objects.
     */
    private final ResourceGroupConfigService resourceGroupConfigService;
    private final ResourceGroupV7Mapper mapper;
    /**
     * Used here only to validate IO limits before an update reaches the service.
     */
    private final ResourceGroupIOLimitHelper ioLimitHelper;

    @GetMapping("/{clusterId}/resource-groups-configs")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get resource groups configuration information",
        responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "Cluster not found"),
        })
    public Collection<ResourceGroupConfigV7Dto> getAllResourceGroupsConfig(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                                           @Valid @ParameterObject ResourceGroupConfigCriteriaDto criteria) {
        // Because criteria carries @Valid, constraint violations are rejected before this call
        // runs.
        return mapper.toResourceGroupConfigDtos(resourceGroupConfigService.getAll(clusterId, criteria));
    }

    /**
     * Same role requirement as the list endpoint; a single group is looked up by cluster id and
     * group id.
     */
    @GetMapping("/{clusterId}/resource-groups-configs/{groupId}")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get resource group configuration information",
        responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path"),
        })
    public ResourceGroupConfigV7Dto getResourceGroupConfig(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                           @PathVariable("groupId") int groupId) {
        return mapper.toResourceGroupConfigDto(resourceGroupConfigService.get(clusterId, groupId));
    }

    @PutMapping("/{clusterId}/resource-groups-configs/{groupId}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Change resource group configuration information",
        responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403", description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path"),
        })
    public ResourceGroupConfigV7Dto updateResourceGroupConfig(@LoggedUser UserDetails loggedUser,
                                                              @PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                              @PathVariable("groupId") int groupId,
                                                              @Validated @RequestBody UpdateRequestResourceGroupV7Dto updateRequestResourceGroupDto) {
        // Runs first, so a caller without the role gets a rights error before any request content
        // is inspected.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_RESOURCE_GROUPS");
        // Rejects duplicate tablespaces, blank tablespace names and parameter values that are
        // neither 'max' nor whole numbers in [2, 4294967295]; a null or empty list passes.
        // Checking here means such limits never reach the service or the database.
        ioLimitHelper.validateIOLimits(updateRequestResourceGroupDto.getIoLimits());
        // The username of the authenticated principal is passed to the service together with the
        // request, and the service result is mapped to the response DTO.
        return mapper.toResourceGroupConfigDto(resourceGroupConfigService.update(clusterId,
            groupId,
            loggedUser.getUsername(),
            updateRequestResourceGroupDto));
    }
}
