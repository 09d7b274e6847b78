/*
 * Read methods take a transformer function, so the caller decides what each UserEntity, RoleEntity
 * or LdapGroupDto becomes. The LDAP mapping reads instead return UI dtos directly. Users are
 * addressed by username, LDAP mappings by group UUID and single sessions by session id. Every
 * method but getActiveSessionTypes takes the logged user as its first argument.
 */
package io.arenadata.adcc.ui.domains.user.service;

import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.ui.domains.audit.service.dto.AuditLdapMappingDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.CreateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.RoleCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.UserCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.session.TerminateUserSessionsDto;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;

import java.util.Collection;
import java.util.UUID;
import java.util.function.Function;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Administration of users, roles, LDAP group mappings, security settings and user sessions, each
 * call checked against the logged user's authorities.
 */
public interface AdminService {

    <T> Collection<T> getUsers(UserDetails loggedUser, UserCriteriaDto criteriaDto, Function<UserEntity, T> transformer);

    <T> Collection<T> getRoles(UserDetails loggedUser, RoleCriteriaDto criteriaDto, Function<RoleEntity, T> transformer);

    <T> T createUser(UserDetails loggedUser, CreateRequestUserDto dto, Function<UserEntity, T> transformer);

    /**
     * Changes the user named by username with the fields of the dto; unlike createUser, it returns
     * nothing.
     */
    void updateUser(UserDetails loggedUser, String username, UpdateRequestUserDto dto);

    /**
     * Paired with unblockUser; both address the user by username only.
     */
    void blockUser(UserDetails loggedUser, String username);

    void unblockUser(UserDetails loggedUser, String username);

    void deleteUser(UserDetails loggedUser, String username);

    /**
     * Unlike the other reads, this one has no transformer and yields LdapGroupMapUIDto.
     */
    Collection<LdapGroupMapUIDto> getLdapGroupMap(UserDetails loggedUser, LdapGroupMapCriteriaDto criteriaDto);

    void createLdapGroupMap(UserDetails loggedUser, CreateLdapGroupMapUIDto dto);

    /**
     * The mapping to change is addressed by the groupId argument.
     */
    void updateLdapGroupMap(UserDetails loggedUser, UUID groupId, UpdateLdapGroupMapUIDto dto);

    void deleteLdapGroupMap(UserDetails loggedUser, UUID groupId);

    <T> Collection<T> getLdapGroups(UserDetails loggedUser, LdapCriteriaDto ldapCriteriaDto,
                                    Function<LdapGroupDto, T> transformer);

    /**
     * Getter and setter share SecurityConfigUIDto, so a fetched config can be edited and sent
     * back.
     */
    SecurityConfigUIDto getSecurityConfig(UserDetails loggedUser);

    void setSecurityConfig(UserDetails loggedUser, SecurityConfigUIDto dto);

    /**
     * Closes sessions of one user, selected by the dto; terminateSession below closes a single
     * session by its id.
     */
    void terminateSessions(UserDetails loggedUser, String username, TerminateUserSessionsDto terminateUserSessionsDto);

    void terminateSession(UserDetails loggedUser, String sessionId);

    /**
     * Brings the stored mappings in line with the directory and returns what was renamed or
     * deleted.
     */
    Collection<AuditLdapMappingDto> actualizeLdapGroups(UserDetails loggedUser);

    /**
     * Takes no logged user, so no caller authority can be checked from its arguments.
     */
    Collection<AuthenticationUserType> getActiveSessionTypes(String username);
}
