/*
 * Exposes the resource group configuration of an ADB 6 cluster over HTTP: list every group's
 * config, read one group's config, and change one. The read endpoints pass the cluster id, plus
 * the query criteria for the list or the group id for a single read, to ResourceGroupConfigService
 * and map the result with ResourceGroupV6Mapper into ResourceGroupConfigV6Dto. The update endpoint
 * takes a validated UpdateRequestResourceGroupV6Dto body, checks the logged-in user's rights in
 * code, then passes the request with the user's name to the service and returns the result mapped
 * the same way. The reads are guarded by @Secured with MANAGE_RESOURCE_GROUPS, while the write
 * relies on the in-method check.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.ui.common.annotation.EndpointVersion;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.resourcegroups.ResourceGroupConfigService;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.arenadata.adcc.ui.v6.resourcegroups.ResourceGroupV6Mapper;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupConfigV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;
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
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@EndpointVersion(version = StorageVersion.ADB_6)
@RequiredArgsConstructor
@Tag(name = "ResourceGroupConfig v6")
@RequestMapping(value = "/api/clusters", produces = "application/json")
@RestController
@Validated
public class ResourceGroupConfigV6RestController {

    /**
     * Does the reading and updating; this controller only validates input, checks rights on update
     * and maps results.
     */
    private final ResourceGroupConfigService resourceGroupConfigService;
    /**
     * Shared mapper type that turns service results into ResourceGroupConfigV6Dto, both singly and
     * as a collection.
     */
    private final ResourceGroupV6Mapper mapper;

    @GetMapping("/{clusterId}/resource-groups-configs")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get resource groups configuration information", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "Cluster not found")
    })
    public Collection<ResourceGroupConfigV6Dto> getAllResourceGroupsConfig(
            @PathVariable("clusterId") @ClusterIdValidator int clusterId,
            @ParameterObject @Valid ResourceGroupConfigCriteriaDto criteriaDto) {
        // The criteria pass to the service unchanged, and whatever it returns is mapped as a whole
        // collection.
        return mapper.toResourceGroupConfigDtos(resourceGroupConfigService.getAll(clusterId, criteriaDto));

    }

    /**
     * Reads one group's config; unlike the list endpoint it takes no criteria.
     */
    @GetMapping("/{clusterId}/resource-groups-configs/{groupId}")
    @Secured("ROLE_MANAGE_RESOURCE_GROUPS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get resource group configuration information", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
    })
    public ResourceGroupConfigV6Dto getResourceGroupConfig(@PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                           @PathVariable("groupId") int groupId) {
        // The 404 listed for this endpoint can only come from an exception in the service or
        // mapper, since the status here is fixed at 200.
        return mapper.toResourceGroupConfigDto(resourceGroupConfigService.get(clusterId, groupId));
    }

    @PutMapping("/{clusterId}/resource-groups-configs/{groupId}")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Change resource group configuration information", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have \"MANAGE_RESOURCE_GROUPS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "There are no entries in the specified path")
    })
    public ResourceGroupConfigV6Dto updateResourceGroupConfig(@LoggedUser UserDetails loggedUser,
                                                              @PathVariable("clusterId") @ClusterIdValidator int clusterId,
                                                              @PathVariable("groupId") int groupId,
                                                              @Validated @RequestBody UpdateRequestResourceGroupV6Dto updateRequestResourceGroupDto) {
        // Body binding and @Validated checks run before the method, so a malformed body can be
        // rejected before rights are checked; this call must stay ahead of the service call so no
        // change is attempted for a user without the role.
        ControllerValidationUtils.checkRights(loggedUser, "ROLE_MANAGE_RESOURCE_GROUPS");
        // The user name comes from the same UserDetails that passed the rights check and is sent
        // to the service with the ids and body; the service result is mapped into the response.
        return mapper.toResourceGroupConfigDto(resourceGroupConfigService.update(clusterId,
                groupId,
                loggedUser.getUsername(),
                updateRequestResourceGroupDto));
    }

}
