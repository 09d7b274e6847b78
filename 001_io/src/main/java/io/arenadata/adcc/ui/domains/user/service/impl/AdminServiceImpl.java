/*
 * Provides the administrative operations on users, roles, LDAP group-to-role mappings, the
 * security configuration and user sessions. Every public method except getActiveSessionTypes first
 * reads the caller's authorities and checks for one exact authority string. When that string is
 * missing it throws AccessDeniedException before any DAO or service call; otherwise it delegates
 * to the DAOs, LdapService or UserSessionService. An LDAP mapping may be stored under a deprecated
 * id, which is a name-based UUID built from the bytes of the actual LDAP group id. The create,
 * update and actualize paths move such mappings to the actual id. Actualization also renames and
 * deletes mappings to match LDAP and returns audit records for those changes.
 */
package io.arenadata.adcc.ui.domains.user.service.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.common.enums.user.AuthenticationUserType;
import io.arenadata.adcc.common.util.UUIDTransformerUtils;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.service.dto.SecurityConfigHolder;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.service.dto.AuditLdapMappingDto;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.mapper.LdapGroupMapper;
import io.arenadata.adcc.ui.domains.user.mapper.SecurityConfigMapper;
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
import io.arenadata.adcc.ui.domains.user.service.AdminService;
import io.arenadata.adcc.ui.domains.user.service.LdapService;
import io.arenadata.adcc.ui.domains.user.service.UserSessionService;
import io.arenadata.adcc.ui.domains.user.service.dto.LdapGroupDto;
import io.arenadata.adcc.ui.security.ldap.LdapProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class AdminServiceImpl implements AdminService {
    /**
     * The Owner role name is used by the last-owner guards in updateUser and deleteUser, which
     * pass ADMIN_ROLES to getUsersByRoleList and compare role names against it.
     */
    public static final String ROLE_OWNER = "Owner";
    public static final Set<String> ADMIN_ROLES = Set.of(ROLE_OWNER);

    private final AdminDao adminDao;
    private final LdapService ldapService;
    private final UserDao userDao;
    private final SecurityConfigDao securityConfigDao;
    /**
     * Each predicate factory turns a criteria DTO into a predicate, and the DAO receives that
     * predicate together with the same criteria.
     */
    private final CriteriaPredicateFactory<UserCriteriaDto, UserEntity> predicateFactory;
    private final CriteriaPredicateFactory<LdapGroupMapCriteriaDto, LdapGroupWithRoleEntity> ldapGroupMapPredicateFactory;
    private final PasswordEncoder passwordEncoder;
    private final LdapGroupMapper ldapGroupMapper;
    private final UserSessionService userSessionService;
    private final LdapProperties ldapProperties;
    /**
     * Holds the in-memory security configuration, which setSecurityConfig refreshes after every
     * successful write to the DAO.
     */
    private final SecurityConfigHolder securityConfigHolder;
    private final SecurityConfigMapper securityConfigMapper;

    @Override
    public <T> Collection<T> getUsers(final UserDetails loggedUser,
                                      final UserCriteriaDto criteriaDto,
                                      final Function<UserEntity, T> transformer) {

        // Access is decided by an exact match on the authority string "ROLE_MANAGE_USERS", so a
        // caller with a similar but different authority is still denied.
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The predicate and the DAO query use the same criteria, and each entity goes through
            // the caller's transformer, so the caller chooses the element type of the returned
            // list.
            return userDao.getUsers(criteriaDto, predicateFactory.create(criteriaDto)).stream()
                    .map(transformer)
                    .collect(Collectors.toList());
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public <T> Collection<T> getRoles(final UserDetails loggedUser,
                                      final RoleCriteriaDto criteriaDto,
                                      final Function<RoleEntity, T> transformer) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // Roles are filtered only by the criteria passed to the DAO; no predicate factory is
            // involved for roles.
            return adminDao.getRoles(criteriaDto).stream()
                    .map(transformer)
                    .collect(Collectors.toList());
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public <T> T createUser(final UserDetails loggedUser,
                            final CreateRequestUserDto dto,
                            final Function<UserEntity, T> transformer) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The role id is passed through without a lookup here, and the transformer is applied
            // to the entity that the DAO returns.
            return transformer.apply(userDao.createUser(dto.getUsername(), dto.getPassword(), dto.getRoleId()));
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void updateUser(final UserDetails loggedUser, final String username, final UpdateRequestUserDto dto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The role is validated only when a new role id is supplied; a null id leaves the role
            // untouched, and an unknown id is rejected before any other check.
            Optional.ofNullable(dto.getRoleId()).ifPresent(roleId -> {
                var role = adminDao.getRole(roleId);
                if (role == null) {
                    throw new IllegalArgumentException("Invalid role provided.");
                }

                // Last-owner guard: when exactly one user holds an Owner role and that user is the
                // one being moved to a non-Owner role, the update fails. For example, if the only
                // owner is "alice", moving alice to another role throws, while with two owners the
                // check is skipped.
                Collection<UserEntity> users = userDao.getUsersByRoleList(ADMIN_ROLES);
                if (users.size() == 1) {
                    var user = users.iterator().next();
                    if (user.getUsername().equals(username) && !ADMIN_ROLES.contains(role.getRoleName())) {
                        throw new IllegalArgumentException("At least one Owner should be present in the system.");
                    }
                }
            });

            // A missing user raises ResourceNotFoundException. For an existing user, a non-empty
            // new password that passwordEncoder.matches against the stored hash is rejected. An
            // empty or null password skips this comparison.
            userDao.get(username).ifPresentOrElse(userEntity -> Optional.of(userEntity).filter(
                    user -> StringUtils.isNotEmpty(dto.getPassword()) && passwordEncoder.matches(dto.getPassword
                            (), user.getPassword())).ifPresent(entity -> {
                throw new IllegalArgumentException("The old and new passwords are the same. Enter a different password");
            }), () -> {
                throw new ResourceNotFoundException(String.format("User with username = '%s' doesn't exist", username));
            });

            // The DAO update runs only after the role, existence and password checks have all
            // passed.
            userDao.updateUser(loggedUser, username, dto);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void blockUser(final UserDetails loggedUser, final String username) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // Only LOCAL-type sessions are closed, and they are closed before the status changes
            // to BLOCKED. If closing the sessions throws, the user is not marked blocked.
            userSessionService.closeAllSessionsByAuthTypes(username, List.of(AuthenticationUserType.LOCAL));
            userDao.updateStatus(username, UserStatus.BLOCKED);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void unblockUser(final UserDetails loggedUser, final String username) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // Unblocking is left entirely to the DAO, and no sessions are touched.
            userDao.unblockUser(username);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void deleteUser(final UserDetails loggedUser, final String username) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // Deleting the only Owner is refused. With zero owners, or with two or more, the
            // deletion proceeds.
            Collection<UserEntity> users = userDao.getUsersByRoleList(ADMIN_ROLES);
            if (users.size() == 1 && users.iterator().next().getUsername().equals(username)) {
                throw new IllegalArgumentException("At least one Owner should be present in the system.");
            }
            userDao.deleteUser(username);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public Collection<LdapGroupMapUIDto> getLdapGroupMap(final UserDetails loggedUser,
                                                         final LdapGroupMapCriteriaDto criteriaDto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The predicate comes from the same criteria that is also passed to the DAO, and
            // toList returns an unmodifiable list of mapped UI DTOs.
            PredicateProvider<LdapGroupWithRoleEntity> predicateProvider =
                    ldapGroupMapPredicateFactory.create(criteriaDto);
            return adminDao.getLdapGroups(criteriaDto, predicateProvider)
                    .stream()
                    .map(ldapGroupMapper::toLdapGroupMapUIDto)
                    .toList();
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void createLdapGroupMap(final UserDetails loggedUser, final CreateLdapGroupMapUIDto dto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        // The deprecated-id mapping is removed before the LDAP lookup below. A malformed group id
        // makes UUID.fromString throw there, before anything is deleted.
        if (roles.contains("ROLE_MANAGE_USERS")) {

            // A deprecated group id is a name-based UUID built from the bytes of the actual group id.
            // Remove a mapping stored under such an id before creating the mapping with the actual id.
            findAndDeleteLdapGroupMapWithDeprecatedIdIfExists(dto.getGroupId());

            // The group name is taken from the first LDAP group found for the given id. If none is
            // found, orElseThrow raises NoSuchElementException, which happens after the deprecated
            // mapping has already been deleted.
            String groupName = ldapService.getGroups(LdapCriteriaDto.builder()
                            .groupId(dto.getGroupId())
                            .build())
                    .stream()
                    .map(LdapGroupDto::getGroupName)
                    .findFirst()
                    .orElseThrow();
            adminDao.createLdapGroup(UUID.fromString(dto.getGroupId()), groupName,
                    dto.getRoleId());
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void updateLdapGroupMap(final UserDetails loggedUser, final UUID groupId,
                                   final UpdateLdapGroupMapUIDto dto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {

            // An id unknown to LDAP is treated as a deprecated one: the actual LDAP group is found by it,
            // the old mapping is deleted and a new one is created with the actual group id.

            if (isGroupIdValid(groupId)) {
                // A valid id is one for which LDAP returns at least one group, and the mapping is
                // then updated in place under that same id.
                adminDao.updateLdapGroup(groupId, dto);
            } else {
                // The mapping is moved from the deprecated id to the actual LDAP id, and it takes
                // the role from the dto.
                updateLdapGroupWithDeprecatedId(groupId, dto);
            }
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void deleteLdapGroupMap(final UserDetails loggedUser, final UUID groupId) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // Deletion does not consult LDAP, so stale and deprecated ids can be removed directly.
            adminDao.deleteLdapGroup(groupId);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public <T> Collection<T> getLdapGroups(final UserDetails loggedUser,
                                           LdapCriteriaDto ldapCriteriaDto,
                                           final Function<LdapGroupDto, T> transformer) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The LDAP search result is mapped through the transformer and is not compared against
            // the stored mappings.
            return ldapService.getGroups(ldapCriteriaDto).stream().map(transformer).toList();
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public SecurityConfigUIDto getSecurityConfig(final UserDetails loggedUser) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The six fields of the stored configuration are copied one by one into the UI DTO.
            var entity = securityConfigDao.get();
            return new SecurityConfigUIDto(entity.getMinPwdLen(), entity.getMaxPwdLen(),
                    entity.getUserBlockTimeMin(), entity.getAttemptsLimit(),
                    entity.getBlockOption(), entity.getUserSessionTimeoutMin());
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void setSecurityConfig(final UserDetails loggedUser, final SecurityConfigUIDto dto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USERS")) {
            // The configuration is written to the DAO first, then the holder is refreshed under
            // the key "default". If the DAO write throws, the in-memory copy stays as it was.
            securityConfigDao.set(dto);
            securityConfigHolder.set(securityConfigMapper.toSecurityConfigDto("default", dto));
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void terminateSessions(UserDetails loggedUser, String username,
                                  TerminateUserSessionsDto terminateUserSessionsDto) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        // Session operations require the separate authority "ROLE_MANAGE_USER_SESSIONS" rather
        // than "ROLE_MANAGE_USERS".
        if (roles.contains("ROLE_MANAGE_USER_SESSIONS")) {
            userSessionService.closeAllSessionsByAuthTypes(username, terminateUserSessionsDto.getAuthenticationTypes());
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public void terminateSession(UserDetails loggedUser, String sessionId) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        if (roles.contains("ROLE_MANAGE_USER_SESSIONS")) {
            // The session is closed by its id alone; the id is not checked against any username
            // here.
            userSessionService.closeSession(sessionId);
        } else {
            throw new AccessDeniedException("Access Denied");
        }
    }

    @Override
    public Collection<AuditLdapMappingDto> actualizeLdapGroups(final UserDetails loggedUser) {
        Collection<String> roles = Utils.getAuthoritiesFromUserDetails(loggedUser);
        Collection<AuditLdapMappingDto> auditLdapMappingDtos;
        // Actualization requires "ROLE_MANAGE_SETTINGS". Boolean.TRUE.equals treats a null enabled
        // flag like false, and in that case an empty list is returned with no mapping changed.
        if (roles.contains("ROLE_MANAGE_SETTINGS")) {
            if (Boolean.TRUE.equals(ldapProperties.getEnabled()))
                auditLdapMappingDtos = actualizeLdapGroups();
            else {
                auditLdapMappingDtos = List.of();
            }
        } else {
            throw new AccessDeniedException("Access Denied");
        }
        return auditLdapMappingDtos;
    }

    @Override
    public Collection<AuthenticationUserType> getActiveSessionTypes(String username) {
        // This method performs no authority check before returning the session types.
        return userSessionService.getUserAuthTypes(username);
    }

    /**
     * Runs three passes in order: rename mappings whose LDAP name changed, migrate mappings stored
     * under deprecated ids, then delete mappings whose id is unknown to LDAP. Only the renames and
     * deletes produce audit records.
     */
    Collection<AuditLdapMappingDto> actualizeLdapGroups() {
        Collection<AuditLdapMappingDto> auditLdapMappingDtos = new ArrayList<>();

        // Collectors.toMap throws IllegalStateException if LDAP returns the same group id twice.
        LdapCriteriaDto ldapCriteriaDto = new LdapCriteriaDto(null, null);
        Map<UUID, String> ldapGroups = ldapService.getGroups(ldapCriteriaDto).stream()
                .collect(Collectors.toMap(LdapGroupDto::getGroupId, LdapGroupDto::getGroupName));

        Collection<LdapGroupWithRoleEntity> ldapGroupEntities = adminDao.getAllLdapGroups();

        // Example: a stored mapping named "devs" whose id LDAP now reports as "developers" is
        // renamed. Its audit record keeps "devs" as the old value, read from the entity before the
        // update, and "developers" as the new value.
        ldapGroupEntities.stream()
                .filter(groupEntity -> ldapGroups.containsKey(groupEntity.getGroupId()))
                .filter(groupEntity -> !ldapGroups.get(groupEntity.getGroupId()).equals(groupEntity.getGroupName()))
                .forEach(groupEntity -> {
                    String newGroupName = ldapGroups.get(groupEntity.getGroupId());
                    adminDao.updateLdapGroupName(groupEntity.getGroupId(), newGroupName);
                    auditLdapMappingDtos.add(getAuditLdapMappingDto(AuditObjectOperation.LDAP_MAPPING_ACTUALIZE,
                            groupEntity, newGroupName));
                });

        // Migration uses the snapshot read before the renames. This works because it only looks at
        // entities whose id is deprecated, and those ids are never LDAP keys.
        actualizeDeprecatedLdapGroups(ldapGroups, ldapGroupEntities);

        // The mappings are read again so that those just recreated under actual ids are kept.
        // Every remaining id absent from LDAP is deleted with an audit record whose new value is
        // null.
        adminDao.getAllLdapGroups().stream()
                .filter(groupEntity -> !ldapGroups.containsKey(groupEntity.getGroupId()))
                .forEach(groupEntity -> {
                    adminDao.deleteLdapGroup(groupEntity.getGroupId());
                    auditLdapMappingDtos.add(getAuditLdapMappingDto(AuditObjectOperation.LDAP_MAPPING_DELETE,
                            groupEntity, null));
                });
        return auditLdapMappingDtos;
    }

    void actualizeDeprecatedLdapGroups(Map<UUID, String> ldapGroups,
                                       Collection<LdapGroupWithRoleEntity> ldapGroupEntities) {
        // The map is keyed by the deprecated id computed from each actual id. This allows a stored
        // deprecated id to be resolved back to its actual id and name, since a name-based UUID
        // cannot be reversed.
        Map<UUID, Pair<UUID, String>> deprecatedIdToPairOfActualIdAndName = new HashMap<>();
        ldapGroups.forEach((key, value) -> deprecatedIdToPairOfActualIdAndName.put(
                UUID.nameUUIDFromBytes(UUIDTransformerUtils.uuidToBytes(key)), Pair.of(key, value)));

        ldapGroupEntities.stream()
                .filter(groupEntity -> deprecatedIdToPairOfActualIdAndName.containsKey(groupEntity.getGroupId()))
                .forEach(groupEntity -> {
                    // The deprecated mapping is always deleted. A new mapping with the old role is
                    // created only when none exists yet under the actual id, so an existing actual
                    // mapping keeps its own role.
                    adminDao.deleteLdapGroup(groupEntity.getGroupId());

                    UUID actualGroupId = deprecatedIdToPairOfActualIdAndName.get(groupEntity.getGroupId()).getKey();
                    String actualGroupName = deprecatedIdToPairOfActualIdAndName.get(groupEntity.getGroupId()).getValue();

                    if (adminDao.getLdapGroup(actualGroupId).isEmpty()) {
                        adminDao.createLdapGroup(actualGroupId, actualGroupName, groupEntity.getRoleId());
                    }
                });
    }

    private boolean isGroupIdValid(UUID groupId) {
        // A group id counts as valid when an LDAP search by its string form returns a non-empty
        // result.
        return !ldapService.getGroups(LdapCriteriaDto.builder()
                        .groupId(groupId.toString())
                        .build())
                .isEmpty();
    }

    private void updateLdapGroupWithDeprecatedId(UUID deprecatedGroupId,
                                                 UpdateLdapGroupMapUIDto dto) {
        // Every LDAP group is scanned, and each one's deprecated id is recomputed until one equals
        // the given id. If no group matches, an IllegalArgumentException tells the user to
        // actualize or refresh.
        LdapGroupDto actualLdapGroup = ldapService.getGroups(LdapCriteriaDto.builder().build())
                .stream()
                .filter(ldapGroup -> UUID.nameUUIDFromBytes(UUIDTransformerUtils.uuidToBytes(ldapGroup.getGroupId()))
                        .equals(deprecatedGroupId))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        String.format("Provided group id %s is not valid or absent. Try to sync ldap groups " +
                                "with Actualise action or refresh the page.", deprecatedGroupId)
                ));
        // The deprecated mapping is deleted, and a mapping under the actual id is then created
        // with the role from the dto and the current LDAP group name.
        adminDao.deleteLdapGroup(deprecatedGroupId);
        adminDao.createLdapGroup(actualLdapGroup.getGroupId(), actualLdapGroup.getGroupName(),
                dto.getRoleId());
    }

    private void findAndDeleteLdapGroupMapWithDeprecatedIdIfExists(String groupId) {
        // The deprecated id is derived with the same name-based UUID rule that
        // actualizeDeprecatedLdapGroups and updateLdapGroupWithDeprecatedId use, so all three
        // recognise the same stored ids.
        UUID deprecatedGroupId = UUID.nameUUIDFromBytes(UUIDTransformerUtils.uuidToBytes(UUID.fromString(groupId)));
        adminDao.getLdapGroup(deprecatedGroupId)
                .ifPresent(ldapGroupEntity -> adminDao.deleteLdapGroup(ldapGroupEntity.getGroupId()));
    }

    private AuditLdapMappingDto getAuditLdapMappingDto(AuditObjectOperation auditObjectOperation,
                                                       LdapGroupWithRoleEntity groupEntity, String newValue) {
        // The audit diff always names the LDAP group name field. The old value is the entity's
        // stored name, and the new value is the renamed name, or null for deletions.
        return new AuditLdapMappingDto(groupEntity.getGroupId().toString(), auditObjectOperation,
                new AuditDiffDto(AuditOperationFields.LDAP_GROUP_NAME, groupEntity.getGroupName(), newValue));
    }
}
