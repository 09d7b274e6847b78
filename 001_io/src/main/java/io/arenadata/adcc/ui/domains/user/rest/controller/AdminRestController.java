/*
 * REST endpoints under /api/admin, JSON only, for users, roles, LDAP group mappings and security
 * settings. Each handler hands the logged user and its request data to AdminService, except two:
 * getCurrentUser answers from the principal and AdbmProperties, and changePassword calls
 * UserSecurityService. Request bodies are checked by @Valid, and @Validated marks the bean for
 * Spring's method validation. The GET endpoints other than /currentUser carry
 * @Secured("ROLE_MANAGE_USERS"). The @Operation and @ApiResponse annotations only feed the OpenAPI
 * description and do not change behaviour.
 */
package io.arenadata.adcc.ui.domains.user.rest.controller;

import io.arenadata.adcc.ui.common.rest.dto.error.ApiErrorResponseDto;
import io.arenadata.adcc.ui.common.utils.UITransformers;
import io.arenadata.adcc.ui.configuration.properties.AdbmProperties;
import io.arenadata.adcc.ui.domains.user.rest.dto.AuthenticatedUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ChangeUserPasswordUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.RoleCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.RoleDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.service.AdminService;
import io.arenadata.adcc.ui.domains.user.service.UserSecurityService;
import io.arenadata.adcc.ui.security.Authorities;
import io.arenadata.adcc.ui.security.LoggedUser;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.authentication.InsufficientAuthenticationException;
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

/**
 * Administration endpoints. AdminService checks the logged user's authorities itself, so the
 * audited endpoints carry no @Secured and a refused call is audited too. The first argument of
 * every audited method is the logged user, as the audit aspects expect.
 */
@Validated
@RestController
@RequestMapping(value = "/api/admin", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
@Tag(name = "Admin", description = "Users, roles, LDAP group mappings and security settings")
public class AdminRestController {

    /**
     * Target of every handler except getCurrentUser and changePassword; the logged user is always
     * its first argument.
     */
    private final AdminService adminService;
    /**
     * Called only from changePassword, with username, old password and new password taken straight
     * from the body.
     */
    private final UserSecurityService userSecurityService;
    /**
     * Consulted only through isEnabled() in getCurrentUser.
     */
    private final AdbmProperties adbmProperties;

    /**
     * Permitted without a session, so that a login with basic credentials can read the user back.
     * ADBM authorities are left out while the ADBM module is off.
     */
    @GetMapping("/currentUser")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get the authenticated user and its authorities", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public AuthenticatedUserDto getCurrentUser(@LoggedUser final UserDetails loggedUser) {
        // With no resolved principal, this AuthenticationException subtype signals missing
        // authentication, documented as 401, instead of passing null on to UITransformers.
        if (loggedUser == null) {
            throw new InsufficientAuthenticationException("Full authentication is required to access this resource");
        }
        // With the module enabled, Set.of() is passed and nothing is held back. With it disabled,
        // Authorities.ADBM_AUTHORITIES is passed and those names are kept out of the reply.
        return UITransformers.currentUserDto(loggedUser,
                adbmProperties.isEnabled() ? Set.of() : Authorities.ADBM_AUTHORITIES);
    }

    /**
     * Permitted without a session: a user whose password must be changed cannot log in first.
     */
    @PostMapping("/change-password")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Change the password of a database user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "401", description = "Bad credentials or the account is blocked",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void changePassword(@Valid @RequestBody final ChangeUserPasswordUIDto dto) {
        // Identity comes from the body's username and old password, not from a principal, which is
        // why this handler takes no logged user. UserSecurityService decides the 401 cases listed
        // above.
        userSecurityService.updatePassword(dto.getUsername(), dto.getOldPassword(), dto.getNewPassword());
    }

    @Secured("ROLE_MANAGE_USERS")
    @GetMapping("/users")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get users by criteria", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<UserDto> getUsers(@LoggedUser final UserDetails loggedUser,
                                        @Valid @ParameterObject final UserCriteriaDto criteriaDto) {
        // Entity-to-DTO conversion is handed to AdminService as UITransformers::userDto instead of
        // being applied here. Invalid criteria stop the call before this line.
        return adminService.getUsers(loggedUser, criteriaDto, UITransformers::userDto);
    }

    @PostMapping("/users")
    @ResponseStatus(HttpStatus.CREATED)
    @Operation(description = "Create a database user", responses = {
            @ApiResponse(responseCode = "201", description = "Created"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public UserDto createUser(@LoggedUser final UserDetails loggedUser,
                              @Valid @RequestBody final CreateRequestUserDto dto) {
        // Same conversion pattern as getUsers, applied to the one created user.
        return adminService.createUser(loggedUser, dto, UITransformers::userDto);
    }

    /**
     * A void handler with NO_CONTENT answers 204 with an empty body. The documented 404 for an
     * unknown username is raised below this controller.
     */
    @PutMapping("/users/{username}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Change the role or the password of a database user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "User not found",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void updateUser(@LoggedUser final UserDetails loggedUser,
                           @PathVariable("username") final String username,
                           @Valid @RequestBody final UpdateRequestUserDto dto) {
        // Both the logged user and the target username reach AdminService, so it sees who changes
        // whom.
        adminService.updateUser(loggedUser, username, dto);
    }

    /**
     * Only the path names the user; there is no body to validate.
     */
    @DeleteMapping("/users/{username}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Delete a database user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "404", description = "User not found",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void deleteUser(@LoggedUser final UserDetails loggedUser,
                           @PathVariable("username") final String username) {
        adminService.deleteUser(loggedUser, username);
    }

    /**
     * POST to a sub-path of the user. Per the operation text, blocking also closes the user's
     * sessions, which is work done inside AdminService.blockUser.
     */
    @PostMapping("/users/{username}/block")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Block a database user and close its sessions", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void blockUser(@LoggedUser final UserDetails loggedUser,
                          @PathVariable("username") final String username) {
        adminService.blockUser(loggedUser, username);
    }

    /**
     * Counterpart of /block on the same user path; neither handler checks the username before
     * delegating.
     */
    @PostMapping("/users/{username}/unblock")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Unblock a database user", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void unblockUser(@LoggedUser final UserDetails loggedUser,
                            @PathVariable("username") final String username) {
        adminService.unblockUser(loggedUser, username);
    }

    @Secured("ROLE_MANAGE_USERS")
    @GetMapping("/roles")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get roles", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<RoleDto> getRoles(@LoggedUser final UserDetails loggedUser,
                                        @Valid @ParameterObject final RoleCriteriaDto criteriaDto) {
        return adminService.getRoles(loggedUser, criteriaDto, UITransformers::roleDto);
    }

    /**
     * Reads groups from the LDAP server itself, not the stored mappings served by /ldap-group-map;
     * UITransformers::ldapGroupUIDto shapes each group.
     */
    @Secured("ROLE_MANAGE_USERS")
    @GetMapping("/ldap-groups")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get groups from the ldap server", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<LdapGroupUIDto> getLdapGroups(@LoggedUser final UserDetails loggedUser,
                                                    @ParameterObject final LdapCriteriaDto criteriaDto) {
        return adminService.getLdapGroups(loggedUser, criteriaDto, UITransformers::ldapGroupUIDto);
    }

    /**
     * Unlike the other list endpoints, no transformer is passed here: AdminService already returns
     * LdapGroupMapUIDto values.
     */
    @Secured("ROLE_MANAGE_USERS")
    @GetMapping("/ldap-group-map")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get mappings of ldap groups to roles by criteria", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public Collection<LdapGroupMapUIDto> getLdapGroupMap(@LoggedUser final UserDetails loggedUser,
                                                         @Valid @ParameterObject final LdapGroupMapCriteriaDto criteriaDto) {
        return adminService.getLdapGroupMap(loggedUser, criteriaDto);
    }

    /**
     * Answers 204 although a mapping is created, since nothing is returned; the body is validated
     * first.
     */
    @PostMapping("/ldap-group-map")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Map an ldap group to a role", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void createLdapGroupMap(@LoggedUser final UserDetails loggedUser,
                                   @Valid @RequestBody final CreateLdapGroupMapUIDto dto) {
        adminService.createLdapGroupMap(loggedUser, dto);
    }

    /**
     * Spring converts the groupId segment to a UUID before the call, so a malformed id such as
     * "abc" fails binding and never reaches AdminService.
     */
    @PutMapping("/ldap-group-map/{groupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Change the role an ldap group is mapped to", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void updateLdapGroupMap(@LoggedUser final UserDetails loggedUser,
                                   @PathVariable("groupId") final UUID groupId,
                                   @Valid @RequestBody final UpdateLdapGroupMapUIDto dto) {
        adminService.updateLdapGroupMap(loggedUser, groupId, dto);
    }

    /**
     * Same UUID binding as the update endpoint; no body is read.
     */
    @DeleteMapping("/ldap-group-map/{groupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Delete the mapping of an ldap group", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void deleteLdapGroupMap(@LoggedUser final UserDetails loggedUser,
                                   @PathVariable("groupId") final UUID groupId) {
        adminService.deleteLdapGroupMap(loggedUser, groupId);
    }

    /**
     * Renames mappings after their ldap groups and deletes the ones whose group is gone. The
     * changes are audited by the aspect on AdminService.
     */
    @PostMapping("/ldap-group-map/actualize")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Synchronise the mappings with the groups of the ldap server", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_SETTINGS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void actualizeLdapGroupMap(@LoggedUser final UserDetails loggedUser) {
        // Takes only the logged user, so what changes depends on the LDAP server's groups and not
        // on request data.
        adminService.actualizeLdapGroups(loggedUser);
    }

    @Secured("ROLE_MANAGE_USERS")
    @GetMapping("/security-config")
    @ResponseStatus(HttpStatus.OK)
    @Operation(description = "Get the security settings", responses = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public SecurityConfigUIDto getSecurityConfig(@LoggedUser final UserDetails loggedUser) {
        return adminService.getSecurityConfig(loggedUser);
    }

    @PutMapping("/security-config")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(description = "Change the security settings", responses = {
            @ApiResponse(responseCode = "204", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad request",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class))),
            @ApiResponse(responseCode = "403",
                    description = "There are not enough permissions to execute this request. You must have the \"MANAGE_USERS\" privilege",
                    content = @Content(schema = @Schema(implementation = ApiErrorResponseDto.class)))
    })
    public void setSecurityConfig(@LoggedUser final UserDetails loggedUser,
                                  @Valid @RequestBody final SecurityConfigUIDto dto) {
        adminService.setSecurityConfig(loggedUser, dto);
    }
}
