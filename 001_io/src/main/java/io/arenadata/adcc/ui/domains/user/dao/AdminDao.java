/*
 * Persistence contract for roles and for mappings of LDAP group ids to role ids; reads return
 * entities, an id-to-name map or an Optional. The four writes carry @Transactional with default
 * propagation, so they join a transaction already open and start one otherwise.
 */
package io.arenadata.adcc.ui.domains.user.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.springframework.transaction.annotation.Transactional;

/**
 * Roles and the mappings between LDAP groups and roles. The writes run in their own transaction,
 * as their callers open none.
 */
public interface AdminDao {

    /**
     * Role listing driven by table criteria alone; unlike getLdapGroups, it takes no predicate
     * provider.
     */
    Collection<RoleEntity> getRoles(TableCriteriaDto tableCriteriaDto);

    /**
     * Null for an unknown id.
     */
    RoleEntity getRole(int roleId);

    Map<Integer, String> getRoleNames(Collection<Integer> roleIds);

    /**
     * Empty Optional for an unknown group, whereas getRole returns null.
     */
    Optional<LdapGroupEntity> getLdapGroup(UUID groupId);

    /**
     * Filtering comes from both the criteria DTO and the predicate provider. Each result carries
     * its RoleEntity, which LdapGroupMapperImpl reads for the role name.
     */
    Collection<LdapGroupWithRoleEntity> getLdapGroups(LdapGroupMapCriteriaDto criteriaDto,
                                                      PredicateProvider<LdapGroupWithRoleEntity> predicateProvider);

    Collection<LdapGroupWithRoleEntity> getAllLdapGroups();

    @Transactional
    void createLdapGroup(UUID groupId, String groupName, int roleId);

    @Transactional
    void updateLdapGroup(UUID groupId, UpdateLdapGroupMapUIDto ldapGroupUpdateDto);

    @Transactional
    void updateLdapGroupName(UUID groupId, String ldapGroupName);

    @Transactional
    void deleteLdapGroup(UUID groupId);

    /**
     * Batch lookup by LDAP group ids, each result with its role.
     */
    Collection<LdapGroupWithRoleEntity> getLdapGroupsWithRole(Collection<UUID> ldapGroupIds);
}
