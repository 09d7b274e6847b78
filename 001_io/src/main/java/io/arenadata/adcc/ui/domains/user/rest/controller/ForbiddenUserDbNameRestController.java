/*
 * Admin REST endpoints that list, replace and clear the databases each user is barred from, per
 * cluster, all delegating to ForbiddenUserDbNameService. The list call is guarded by the @Secured
 * annotation. The two write calls call checkRights with the logged user before touching the
 * service. The replace call turns each request entry's cluster list into a map of cluster id to
 * database-name set, the shape the service's save expects, and saves users one at a time.
 */
package io.arenadata.adcc.ui.domains.user.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.UITransformers;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ForbiddenUserDbNameUIDto;
import io.arenadata.adcc.ui.domains.user.service.ForbiddenUserDbNameService;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static io.arenadata.adcc.ui.common.utils.ControllerValidationUtils.checkRights;

/**
 * Databases that users may not use. The writes are audited by AuditForbiddenDbAspect, which reads
 * the logged user from argument 0, so the rights are checked inside the call.
 */
@Validated
@RestController
@RequestMapping(value = "/api/admin/forbidden-user-db-names", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "ForbiddenUserDbName", description = "Databases forbidden for users")
public class ForbiddenUserDbNameRestController {

    /**
     * Holds both the stored rows and the allowed-databases cache. Its save and delete evict the
     * user's cache entry after writing, so changes made here show up in later allowed-database
     * lookups.
     */
    private final ForbiddenUserDbNameService forbiddenUserDbNameService;

    /**
     * Spring Security rejects callers lacking ROLE_MANAGE_USERS before the method body runs,
     * unlike the write endpoints below.
     */
    @Secured("ROLE_MANAGE_USERS")
    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get users with their forbidden databases", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<ForbiddenUserDbNameUIDto> getForbiddenUserDbNames(
            @Valid @ParameterObject final ForbiddenUserDbCriteriaDto criteriaDto) {
        // Takes the entries from the service's query, filtered by the criteria, and converts each
        // to its UI form; Stream.toList returns an unmodifiable list.
        return forbiddenUserDbNameService.query(criteriaDto).stream()
                .map(UITransformers::forbiddenUserDbNameUIDto)
                .toList();
    }

    /**
     * Each entry replaces the forbidden databases of its user; an entry without clusters leaves
     * the user none.
     */
    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Set the forbidden databases of users", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void forbidUserAccess(@LoggedUser final UserDetails loggedUser,
                                 @Valid @RequestBody final Collection<ForbiddenUserDbNameUIDto> dtos) {
        // Runs before any save, with the same authority the GET endpoint demands through its
        // annotation.
        checkRights(loggedUser, "ROLE_MANAGE_USERS");
        // Each entry becomes one save call. A null clusters list is read as empty, so the user is
        // saved with an empty map. A cluster such as {id 1, databases [a, b]} becomes 1 -> {a, b}.
        // Two clusters with the same id in one entry make Collectors.toMap throw
        // IllegalStateException, and a null databases list makes the HashSet constructor throw.
        // Under save's replace contract, a username listed twice ends with its last entry.
        dtos.forEach(dto -> forbiddenUserDbNameService.save(dto.getUsername(),
                Optional.ofNullable(dto.getClusters()).orElse(List.of()).stream()
                        .collect(Collectors.toMap(ClusterUIDto::getId,
                                cluster -> new HashSet<>(cluster.getDatabases())))));
    }

    @DeleteMapping("/{username}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Remove all forbidden databases of a user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void deleteForbidUserAccess(@LoggedUser final UserDetails loggedUser,
                                       @PathVariable("username") final String username) {
        // Same authority check as the replace endpoint, run before the delete.
        checkRights(loggedUser, "ROLE_MANAGE_USERS");
        // Removes every stored row for the username and evicts that user's cached allowed
        // databases.
        forbiddenUserDbNameService.delete(username);
    }
}
