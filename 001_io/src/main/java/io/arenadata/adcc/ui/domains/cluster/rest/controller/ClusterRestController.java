/*
 * Exposes the REST API under /api/clusters for registering, editing, archiving and deleting
 * cluster connections, and for reading their databases, hosts, resource groups, GUCs and relation
 * audit data. Each handler maps request data and hands the work to one of three services. It does
 * no business logic of its own beyond converting UI DTOs into service DTOs. Access is enforced in
 * three ways: @Secured annotations on most read routes, an explicit checkRights call at the top of
 * the write routes, and, for the two system routes, an extra credential check before checkRights.
 * Because each guard runs before the service call, a failing guard stops the request before
 * anything is read or changed.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.controller;

import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.ControllerValidationUtils;
import io.arenadata.adcc.ui.domains.audit.rest.dto.DetailedRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.RelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.SecuredRelationAuditUIDto;
import io.arenadata.adcc.ui.domains.audit.service.RelationAuditService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterCreateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateDatabasesUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUpdateUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseListUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.FetchAndCreateClusterUIDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterExportMetricsService;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterConnectionDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterRequestDto;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterUpdateConnectionDto;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterGucValidator;
import io.arenadata.adcc.ui.domains.cluster.validator.ClusterIdValidator;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.authentication.BadCredentialsException;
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

import static io.arenadata.adcc.ui.common.utils.ControllerValidationUtils.checkRights;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

@RequiredArgsConstructor
@RestController
@RequestMapping(value = "/api/clusters", produces = APPLICATION_JSON_VALUE)
@Tag(name = "Cluster")
@Validated
public class ClusterRestController {

    /**
     * Handles cluster writes and cluster lookups: create, update, remove, databases, GUCs, hosts,
     * resource groups, the default flag and the archived state.
     */
    private final ClusterService clusterService;
    /**
     * Serves the cluster listing and the single-cluster read. Both read routes go through this
     * service rather than clusterService.
     */
    private final ClusterExportMetricsService clusterExportMetricsService;
    /**
     * Backs the three audit routes. Each of them receives the clusterId from the path, plus either
     * database/schema/relation names or a criteria object.
     */
    private final RelationAuditService relationAuditService;
    /**
     * Used only through verifyAuthentication for the two system endpoints. The role check in the
     * other handlers goes through the statically imported checkRights instead, so this class
     * reaches ControllerValidationUtils both as an injected instance and statically.
     */
    private final ControllerValidationUtils controllerValidationUtils;


    @Secured("ROLE_MANAGE_SETTINGS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns information about registered ADB clusters", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            )
    })
    @GetMapping
    public Collection<ClusterConnectionExtendedUIDto> get(
            @Valid @ParameterObject final ClusterConnectionExtendedCriteriaDto criteriaDto) {
        // Filtering by the criteria happens inside the service. The collection it returns is
        // serialised as the 200 response unchanged.
        return clusterExportMetricsService.getClusters(criteriaDto);
    }

    @Secured("ROLE_MANAGE_SETTINGS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns information about registered ADB cluster", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found")
    })
    @GetMapping("/{clusterId}")
    public ClusterConnectionExtendedUIDto getById(@PathVariable("clusterId") @ClusterIdValidator final int clusterId) {
        // Reads through the export-metrics service, the same one used by the listing, so single
        // and list responses share the extended UI DTO shape.
        return clusterExportMetricsService.getCluster(clusterId);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Create a new ADB cluster to ADCC", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            )
    })
    public void create(@LoggedUser final UserDetails loggedUser, @Valid @RequestBody final ClusterCreateUIDto dto) {
        // Runs before any service call. If checkRights ends the request with an exception, no
        // cluster is created.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // The cluster itself and its database selection travel separately. The mapped request
        // carries name and connection, while dto.getDatabases() is handed to the service as a
        // second argument and is not part of the request DTO.
        clusterService.create(toClusterRequestDto(dto), dto.getDatabases());
    }

    /**
     * Path id validation and body validation both happen before the body runs. The role check
     * follows, and only then does the service call happen.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @PutMapping("/{clusterId}")
    @Operation(description = "Update connection to the ADB cluster", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public void update(@LoggedUser final UserDetails loggedUser,
                       @PathVariable("clusterId") @ClusterIdValidator final int clusterId,
                       @Valid @RequestBody final ClusterUpdateUIDto dto) {
        // Guards the update in the same way as create. The service is reached only if this returns
        // normally.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // Uses the update overload of toClusterRequestDto, which carries the archived flag and the
        // password-changed flag from the body but passes no name.
        clusterService.update(clusterId, toClusterRequestDto(dto));
    }

    /**
     * Sets which databases of the cluster are used for metric collection. The operationId fixes
     * the generated client method name as setMetricCollectingConfiguration. The blank line before
     * the method does not detach these annotations, because Java binds annotations to the next
     * declaration.
     */
    @PutMapping("/{clusterId}/databases")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "PUT cluster databases to metric collecting",
            description = "Update cluster metric collecting configuration",
            operationId = "setMetricCollectingConfiguration",
            responses = {
                    @ApiResponse(responseCode = "204", description = "OK"),
                    @ApiResponse(responseCode = "400",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Bad request"
                    ),
                    @ApiResponse(responseCode = "403",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
                    ),
                    @ApiResponse(responseCode = "404",
                            content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                            description = "Cluster not found"
                    )
            })

    public void updateDatabases(@LoggedUser final UserDetails loggedUser,
                                @PathVariable("clusterId") final int clusterId,
                                @RequestBody final ClusterUpdateDatabasesUIDto dto) {
        // The role is checked before the database list is passed on, so without the right no
        // configuration is touched.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // Only the databases collection from the body is forwarded. Whatever else the DTO might
        // hold is not used here.
        clusterService.updateDatabases(clusterId, dto.getDatabases());
    }

    @DeleteMapping("/{clusterId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Delete mapping the ADB cluster from ADCC", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public boolean delete(@LoggedUser final UserDetails loggedUser,
                          @PathVariable("clusterId") @ClusterIdValidator final int clusterId) {
        // Deletion is guarded by the same MANAGE_SETTINGS role as the other cluster writes.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // Returns whatever boolean clusterService.remove reports as the handler's result. How
        // false arises is decided in the service.
        return clusterService.remove(clusterId);
    }

    @Deprecated
    @Secured("ROLE_MANAGE_SETTINGS")
    @PostMapping("/{clusterId}/fetch-databases")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Fetch and get available database names from the cluster", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public Collection<String> fetchDatabases(@PathVariable("clusterId") @ClusterIdValidator final int clusterId,
                                             @Valid @RequestBody final ClusterUpdateConnectionUIDto dto) {
        // Converts the body with toClusterConnectionDto, which keeps the password-changed flag, so
        // the service can tell a new password from one left as is.
        return clusterService.fetchDatabases(clusterId, toClusterConnectionDto(dto));
    }

    @Secured("ROLE_MANAGE_SETTINGS")
    @GetMapping("/{clusterId}/databases")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get databases of the cluster", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public DatabaseListUIDto getDatabases(@PathVariable("clusterId") @ClusterIdValidator final int clusterId) {
        // Wraps the service's collection in DatabaseListUIDto, so the JSON response is an object
        // holding the list rather than a bare array.
        return new DatabaseListUIDto(clusterService.getDatabases(clusterId));
    }

    /**
     * Takes the same connection body as fetch-databases and builds the service DTO in the same
     * way. The response is a plain string rather than a DTO, even though the class produces JSON.
     */
    @Secured("ROLE_MANAGE_SETTINGS")
    @PostMapping("/{clusterId}/check-connection")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Checking cluster availability", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public String checkConnection(@PathVariable("clusterId") @ClusterIdValidator final int clusterId,
                                  @Valid @RequestBody final ClusterUpdateConnectionUIDto dto) {
        // The version string that the submitted connection reports, as fetch-databases connects.
        return clusterService.getVersion(clusterId, toClusterConnectionDto(dto));
    }

    /**
     * Database, schema and relation arrive as raw path segments with no constraint annotations.
     * Only clusterId is validated before the audit service is called.
     */
    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping("/{clusterId}/databases/{database}/schemas/{schema}/relations/{relation}/audit")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns detailed statistic about the selected relation", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"VIEW_AUDIT\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are no entries in the specified path"
            )
    })
    public DetailedRelationAuditUIDto getDetailedRelationAudit(
            @PathVariable("clusterId") @ClusterIdValidator final int clusterId,
            @PathVariable("database") final String database,
            @PathVariable("schema") final String schema,
            @PathVariable("relation") final String relation) {
        // The three names go to the audit service exactly as received from the path.
        return relationAuditService.getDetailed(clusterId, database, schema, relation);
    }

    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping("/{clusterId}/audit-relations")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns statistic about the selected relation", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"VIEW_AUDIT_PAGE\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public Collection<RelationAuditUIDto> getRelationAudit(
            @PathVariable("clusterId") @ClusterIdValidator final int clusterId,
            @Valid @ParameterObject final RelationAuditCriteriaDto criteriaDto) {
        // Passes the id and the criteria together. Filtering and paging, if any, live in the audit
        // service.
        return relationAuditService.get(clusterId, criteriaDto);
    }

    /**
     * Same shape and role as audit-relations, but the audit service is asked for the secured
     * variant, with its own criteria and result types.
     */
    @Secured("ROLE_VIEW_AUDIT_PAGE")
    @GetMapping("/{clusterId}/audit-relations-secured")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns security statistic about selected relations", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"VIEW_AUDIT\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public Collection<SecuredRelationAuditUIDto> getSecuredAuditRelation(
            @PathVariable("clusterId") @ClusterIdValidator final int clusterId,
            @Valid @ParameterObject final SecuredRelationAuditCriteriaDto criteriaDto) {
        // The secured criteria DTO has already passed @Valid before this call is reached.
        return relationAuditService.getSecured(clusterId, criteriaDto);
    }

    /**
     * Requires ROLE_REASSIGN_QUERIES_RESOURCE_GROUP rather than MANAGE_SETTINGS, so users who can
     * reassign queries can list the groups without settings rights.
     */
    @Secured("ROLE_REASSIGN_QUERIES_RESOURCE_GROUP")
    @GetMapping("/{clusterId}/resource-group-names")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns sorted list of available resource groups by clusterId", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"REASSIGN_QUERIES_RESOURCE_GROUP\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public Collection<String> getResourceGroups(
            @PathVariable("clusterId") @ClusterIdValidator final int clusterId) {
        // The collection comes from clusterService unchanged. Any ordering of the names is
        // produced there.
        return clusterService.getResourceGroups(clusterId);
    }

    /**
     * A system endpoint guarded twice: first a check tied to the cluster name from the body, then
     * the SYSTEM_API_CLUSTERS role. Both must pass before the cluster is recreated.
     */
    @PostMapping("/fetch-and-create")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Re-creating the connection to the ADB cluster. This is a system endpoint. " +
            "The use of ordinary is not assumed", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"SYSTEM_API_CLUSTERS\" privilege"
            )
    })
    public void recreateCluster(@LoggedUser final UserDetails loggedUser,
                                @Valid @RequestBody final FetchAndCreateClusterUIDto dto) {
        // Runs first, so a name that fails verifyAuthenticationForSystemEndpoints raises
        // BadCredentialsException before the role is checked or the service is called.
        verifyAuthentication(dto.getName());
        // The role check comes after the name-bound check. A caller needs both to reach the
        // service.
        checkRights(loggedUser, "ROLE_SYSTEM_API_CLUSTERS");
        // The UI DTO is passed straight to the service without mapping, unlike create and update.
        clusterService.fetchAndCreate(dto);
    }

    @PutMapping("/update-connection-by-name/{clusterName}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Updating the connection to the ADB cluster", description = "This is a system endpoint. " +
            "The use of ordinary is not assumed", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"SYSTEM_API_CLUSTERS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public void updateJdbcUrl(@LoggedUser final UserDetails loggedUser,
                              @PathVariable("clusterName") final String clusterName,
                              @Valid @RequestBody final DatabaseConnectionUIDto connection) {
        // Verifies with the path name, so the credential check is bound to the same cluster whose
        // connection is about to change.
        verifyAuthentication(clusterName);
        // Same order as in recreateCluster: the credential check first, then the role check.
        checkRights(loggedUser, "ROLE_SYSTEM_API_CLUSTERS");
        // Passes the validated connection body unmapped, together with the name, to the service.
        clusterService.updateConnectionByName(clusterName, connection);
    }

    @Secured({"ROLE_VIEW_ALL_QUERIES", "ROLE_VIEW_SOME_QUERIES", "ROLE_VIEW_SELF_QUERIES"})
    @GetMapping("/{clusterId}/hosts")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns information about hosts for ADB cluster", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found")
    })
    public Collection<String> getClusterHosts(@PathVariable("clusterId") final int clusterId) {
        // Returns the host list from clusterService directly, with no wrapping object.
        return clusterService.getClusterHosts(clusterId);
    }

    @PutMapping("/{clusterId}/default")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Set the cluster as default", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public void setClusterDefault(@LoggedUser final UserDetails loggedUser,
                                  @PathVariable("clusterId") final int clusterId) {
        // The role is checked before the default is switched, so without MANAGE_SETTINGS nothing
        // changes.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // The effect on the cluster that was the default before is decided inside setDefault.
        clusterService.setDefault(clusterId);
    }

    /**
     * activate and archive share one service method and differ only in the boolean they pass.
     */
    @PostMapping("/{clusterId}/activate")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Activate cluster and start processing its metrics.", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"MANAGE_SETTINGS\" privilege"
            )
    })
    public void activate(@LoggedUser final UserDetails loggedUser,
                         @PathVariable("clusterId") final int clusterId) {
        // Same guard as the other settings writes.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // Passing false clears the archived state, which is what activation means here.
        clusterService.setArchived(clusterId, false);
    }

    /**
     * Counterpart of activate. It declares 404 in its documentation, which activate does not.
     */
    @PostMapping("/{clusterId}/archive")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Archive cluster and stop processing its metrics.", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public void archive(@LoggedUser final UserDetails loggedUser,
                        @PathVariable("clusterId") final int clusterId) {
        // Checked before the archived flag is set.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // Passing true sets the archived state.
        clusterService.setArchived(clusterId, true);
    }

    @Secured("ROLE_MANAGE_SETTINGS")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Returns GUCs from the ADB cluster", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    @GetMapping("/{clusterId}/gucs")
    public Collection<ClusterGucDto> getGucs(@PathVariable("clusterId") @ClusterIdValidator final int clusterId) {
        // The validated id goes straight to the service, and the collection is returned as the 200
        // body.
        return clusterService.getClusterGucs(clusterId);
    }

    @PostMapping("/{clusterId}/gucs")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Set GUCs for ADB cluster.", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Bad request"
            ),
            @ApiResponse(responseCode = "403",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "There are not enough permissions to execute this request. You must have the " +
                            "\"MANAGE_SETTINGS\" privilege"
            ),
            @ApiResponse(responseCode = "404",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)),
                    description = "Cluster not found"
            )
    })
    public void setGucs(@LoggedUser final UserDetails loggedUser,
                        @PathVariable("clusterId") final int clusterId,
                        @RequestBody @ClusterGucValidator final Map<String, String> gucs) {
        // The role is checked only after the map has passed validation, so an invalid map is
        // reported before missing rights.
        checkRights(loggedUser, "ROLE_MANAGE_SETTINGS");
        // The map is forwarded as bound. Keys and values are strings, so any typing or conversion
        // of GUC values happens further down.
        clusterService.setClusterGucs(clusterId, gucs);
    }

    /**
     * Builds the service request for a new cluster. It copies the name and the connection's url,
     * username and password. In the positions where the update overload passes isArchived() and
     * isPasswordChanged(), it passes false and true, so a new cluster is sent as not archived and
     * with its password marked as changed.
     */
    private ClusterRequestDto toClusterRequestDto(final ClusterCreateUIDto input) {
        // The connection fields are read through getConnection() three times. The request was
        // validated with @Valid before this runs.
        return new ClusterRequestDto(
                input.getName(),
                new ClusterConnectionDto(
                        input.getConnection().getUrl(),
                        input.getConnection().getUsername(),
                        input.getConnection().getPassword()),
                false,
                true
        );
    }

    /**
     * Builds the update request. The name slot is always null, so an update from this route never
     * carries a name. The archived flag and the password-changed flag come from the body, letting
     * the service keep the stored password when the flag is false.
     */
    private ClusterRequestDto toClusterRequestDto(final ClusterUpdateUIDto input) {
        // Compared with the create mapping, the two trailing flags are taken from input instead of
        // being fixed.
        return new ClusterRequestDto(
                null,
                new ClusterConnectionDto(
                        input.getConnection().getUrl(),
                        input.getConnection().getUsername(),
                        input.getConnection().getPassword()),
                input.isArchived(),
                input.getConnection().isPasswordChanged()
        );
    }

    /**
     * Maps the connection body used by fetch-databases and check-connection into the service DTO.
     * It copies url, username and password, plus isPasswordChanged, as the fourth value.
     */
    private ClusterUpdateConnectionDto toClusterConnectionDto(final ClusterUpdateConnectionUIDto input) {
        // Unlike ClusterConnectionDto, this type carries the password-changed flag, which is why
        // fetch and check use it.
        return new ClusterUpdateConnectionDto(
                input.getUrl(),
                input.getUsername(),
                input.getPassword(),
                input.isPasswordChanged()
        );
    }

    /**
     * Shared credential gate for the system endpoints. The boolean comes from the injected
     * ControllerValidationUtils, evaluated for the given cluster name.
     */
    private void verifyAuthentication(String clusterName) {
        // The result depends on the cluster name passed in, so each system route supplies the name
        // it is about to act on.
        boolean verifiedAuthenticate = controllerValidationUtils.verifyAuthenticationForSystemEndpoints(clusterName);
        // A false result ends the request here, so callers never reach their checkRights or
        // service call.
        if (!verifiedAuthenticate) {
            // Spring Security's BadCredentialsException is an authentication failure, distinct
            // from the permission failures the other routes document as 403.
            throw new BadCredentialsException("Bad credentials");
        }
    }
}
