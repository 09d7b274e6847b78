/*
 * Reads and changes roles and the mapping of LDAP groups to roles. List queries go through the
 * shared CriteriaSearchExecutor. Their criteria come either from table criteria passed through
 * Transformers or from a predicate built here. Single lookups and writes use the EntityManager
 * directly, through finds, named queries and one native insert. The update and delete methods
 * first load the LdapGroupEntity by id and throw IllegalArgumentException when it is absent, so a
 * stale id fails before any write. No method here opens a transaction, so the writes run in the
 * caller's.
 */
package io.arenadata.adcc.ui.domains.user.dao.impl;

import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.user.dao.AdminDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupWithRoleEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.RoleEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.LdapGroupMapCriteriaDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.Tuple;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class AdminDaoImpl implements AdminDao {
    /**
     * Runs the CriteriaDto searches behind getRoles, getLdapGroups and getLdapGroupsWithRole.
     */
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    @Override
    public Collection<RoleEntity> getRoles(final TableCriteriaDto tableCriteriaDto) {
        // No extra predicate is passed, so only what tableCriteriaDto carries shapes the result.
        return searchExecutor.execute(Transformers.criteriaDto(RoleEntity.class, null, tableCriteriaDto));
    }

    @Override
    public RoleEntity getRole(final int roleId) {
        // Returns null rather than an empty Optional when no role has this id.
        return entityManager.find(RoleEntity.class, roleId);
    }

    @Override
    public Map<Integer, String> getRoleNames(final Collection<Integer> roleIds) {
        // Each roleId is read through toString and parsed, so any numeric column type becomes an
        // Integer key. Collectors.toMap throws IllegalStateException if two tuples share a roleId,
        // and a null roleName fails on toString.
        return entityManager.createNamedQuery("Role.getNames", Tuple.class)
                .setParameter("ids", roleIds)
                .getResultList()
                .stream()
                .collect(Collectors.toMap(
                        tuple -> Integer.parseInt(tuple.get("roleId").toString()),
                        tuple -> tuple.get("roleName").toString()
                ));
    }

    @Override
    public Optional<LdapGroupEntity> getLdapGroup(UUID groupId) {
        // Unlike getRole, the absent case comes back as an empty Optional.
        return Optional.ofNullable(entityManager.find(LdapGroupEntity.class, groupId));
    }

    @Override
    public Collection<LdapGroupWithRoleEntity> getLdapGroups(LdapGroupMapCriteriaDto criteriaDto,
                                                             PredicateProvider<LdapGroupWithRoleEntity> predicateProvider) {
        return searchExecutor.execute(Transformers.criteriaDto(LdapGroupWithRoleEntity.class, predicateProvider,
                criteriaDto));
    }

    @Override
    public Collection<LdapGroupWithRoleEntity> getAllLdapGroups() {
        // Loads every mapping with no filter, paging or sorting.
        return entityManager.createQuery("select g from LdapGroupWithRoleEntity g", LdapGroupWithRoleEntity.class)
                .getResultList();
    }

    @Override
    public void createLdapGroup(final UUID groupId, final String groupName, int roleId) {
        // Hibernate replaces {h-schema} with the configured default schema. No check for an
        // existing group with this id is made before the insert.
        Query query = entityManager.createNativeQuery(
                  "insert into {h-schema}ldap_group (groupid, name, roleid) VALUES (:groupId, :groupName, :roleId)");
        query.setParameter("groupId", groupId);
        query.setParameter("groupName", groupName);
        query.setParameter("roleId", roleId);
        query.executeUpdate();
    }

    @Override
    public void updateLdapGroup(final UUID groupId, final UpdateLdapGroupMapUIDto ldapGroupUpdateDto) {
        // When the DTO has no roleId, the group's stored roleId is written back, so the mapping
        // stays as it was. For example, a DTO roleId of null with a stored roleId of 3 binds 3
        // again.
        Optional.ofNullable(entityManager.find(LdapGroupEntity.class, groupId))
                .ifPresentOrElse(
                        entity -> entityManager.createNamedQuery("LdapGroup.update")
                                .setParameter("roleId", Optional
                                        .ofNullable(ldapGroupUpdateDto.getRoleId())
                                        .orElseGet(entity::getRoleId))
                                .setParameter("groupId", groupId)
                                .executeUpdate(),
                        () -> {
                            // Thrown inside the orElse branch, so it leaves updateLdapGroup before
                            // any query runs.
                            throw new IllegalArgumentException(
                                    String.format("Provided group id %s is not valid or absent. Try to sync ldap" +
                                            " groups with Actualise action or refresh the page.", groupId));
                        });
    }

    @Override
    public void updateLdapGroupName(final UUID groupId, final String ldapGroupName) {
        // The loaded entity only proves the group exists. The new name comes from ldapGroupName
        // alone.
        Optional.ofNullable(entityManager.find(LdapGroupEntity.class, groupId))
                .ifPresentOrElse(entity -> entityManager.createNamedQuery("LdapGroup.updateName")
                                .setParameter("groupId", groupId)
                                .setParameter("groupName", ldapGroupName)
                                .executeUpdate(),
                        () -> {
                            throw new IllegalArgumentException(
                                    String.format("Mapping for group with id = %s isn't exist", groupId));
                        });
    }

    @Override
    public void deleteLdapGroup(final UUID groupId) {
        // The managed entity found here is removed, so its row is deleted when the persistence
        // context flushes, not at this call.
        Optional.ofNullable(entityManager.find(LdapGroupEntity.class, groupId))
                .ifPresentOrElse(
                        entityManager::remove,
                        () -> {
                            throw new IllegalArgumentException(
                                    String.format("Provided group id %s is not valid or absent. Try to sync ldap" +
                                            " groups with Actualise action or refresh the page.", groupId));
                        }
                );

    }

    @Override
    public Collection<LdapGroupWithRoleEntity> getLdapGroupsWithRole(final Collection<UUID> ldapGroupIds) {
        // Matches rows whose groupId is in ldapGroupIds. The remaining four CriteriaDto arguments
        // are passed as null.
        PredicateProvider<LdapGroupWithRoleEntity> predicateProvider = (criteriaBuilder, root) ->
                Collections.singletonList(root.get("groupId").in(ldapGroupIds));
        return searchExecutor.execute(new CriteriaDto<>(LdapGroupWithRoleEntity.class,
                predicateProvider,
                null, null, null, null));
    }
}
