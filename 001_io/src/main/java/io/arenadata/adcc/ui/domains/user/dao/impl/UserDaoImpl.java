/*
 * Manages application user accounts: search, login lookup, creation, role and password changes,
 * status and failed-attempt counters, and deletion. Searches go through CriteriaSearchExecutor,
 * and everything else uses the EntityManager with named queries, one JPQL join and finds. Every
 * write method is @Transactional, and password and status changes stamp a change date from
 * CommonConfiguration.SYSTEM_CLOCK. A missing user is reported in different ways. updateUser
 * throws IllegalArgumentException, deleteUser throws ResourceNotFoundException, the boolean
 * updaters return false, and incrAttempts reports nothing.
 */
package io.arenadata.adcc.ui.domains.user.dao.impl;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuthUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.UserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class UserDaoImpl implements UserDao {
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    @Override
    public Collection<UserEntity> getUsers(final TableCriteriaDto tableCriteriaDto,
                                           final PredicateProvider<UserEntity> predicateProvider) {
        // Passes the caller's predicate provider to Transformers together with the table criteria.
        return searchExecutor.execute(Transformers.criteriaDto(UserEntity.class, predicateProvider, tableCriteriaDto));
    }

    @Override
    public Collection<UserEntity> getUsersByRoleList(Set<String> roleNames) {
        // The inner join on roleId drops users whose roleId has no role row. Only ACTIVE users
        // whose role name is in roleNames are returned.
        TypedQuery<UserEntity> query = entityManager.createQuery(
                "select u from UserEntity u " +
                        "inner join RoleEntity r on r.roleId = u.roleId " +
                        "where u.status = :status and r.roleName in (:roleNames)",
                UserEntity.class
        );
        query.setParameter("roleNames", roleNames);
        // Status is compared as text, so the enum's toString form must match the stored value.
        query.setParameter("status", UserStatus.ACTIVE.toString());
        return query.getResultList();
    }

    @Override
    public Optional<UserEntity> get(final String username) {
        // The username is the entity's primary key, so find returns at most one user.
        return Optional.ofNullable(entityManager.find(UserEntity.class, username));
    }

    @Override
    public Optional<AuthUserEntity> getAuthEntity(final String username, final String password) {
        try {
            // A missing match becomes an empty Optional; more than one match still throws
            // NonUniqueResultException.
            return Optional.of((AuthUserEntity) entityManager.createNamedQuery("User.getAuth")
                    .setParameter("password", password)
                    .setParameter("username", username)
                    .getSingleResult());
        }catch (NoResultException e){
            return Optional.empty();
        }
    }

    @Override
    @Transactional
    public UserEntity createUser(final String username, final String password, int roleId) {
        // The new user is read back as the named query's single result.
        return (UserEntity) entityManager.createNamedQuery("User.create")
                .setParameter("roleId", roleId)
                .setParameter("username", username)
                .setParameter("password", password)
                .getSingleResult();
    }

    @Override
    @Transactional
    public void updateUser(final UserDetails loggedUser, final String username,
                           final UpdateRequestUserDto userUpdateDto) {
        // A null or blank password takes the User.update branch, which binds only the role.
        // Otherwise User.updateWithPassword also binds the password, a change date and
        // need_pwd_change. In both branches a null roleId keeps the stored role. need_pwd_change
        // is true unless the logged-in user edits their own account. For example, alice updating
        // bob binds true, while bob updating himself binds false.
        Optional.ofNullable(entityManager.find(UserEntity.class, username))
                .ifPresentOrElse(
                        updatedUser -> Optional.ofNullable(userUpdateDto.getPassword())
                                .filter(val -> !val.isBlank())
                                .ifPresentOrElse(
                                        newPassword -> entityManager.createNamedQuery("User.updateWithPassword")
                                                .setParameter("roleId", Optional
                                                        .ofNullable(userUpdateDto.getRoleId())
                                                        .orElseGet(updatedUser::getRoleId))
                                                .setParameter("password", newPassword)
                                                .setParameter("pwd_change_date", Timestamp.from(CommonConfiguration.SYSTEM_CLOCK.instant()))
                                                .setParameter("need_pwd_change", !updatedUser.getUsername().equals(loggedUser.getUsername()))
                                                .setParameter("username", username)
                                                .executeUpdate(),
                                        () -> entityManager.createNamedQuery("User.update")
                                                .setParameter("roleId", Optional
                                                        .ofNullable(userUpdateDto.getRoleId())
                                                        .orElseGet(updatedUser::getRoleId))
                                                .setParameter("username", username)
                                                .executeUpdate()
                                ),
                        () -> {
                            // Thrown before any update when no user has this username.
                            throw new IllegalArgumentException(
                                    String.format("User with username = %s isn't exist", username));
                        });
    }

    @Override
    @Transactional
    public boolean updatePassword(final String username, final String password) {
        // Binds no need_pwd_change value, unlike updateUser. Returns true only if exactly one row
        // changed.
        return 1 == entityManager.createNamedQuery("User.updatePassword")
                .setParameter("password", password)
                .setParameter("pwd_change_date", Timestamp.from(CommonConfiguration.SYSTEM_CLOCK.instant()))
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    @Transactional
    public boolean updateStatus(final String username, final UserStatus status) {
        // The enum is bound by name(), and the change time comes from SYSTEM_CLOCK. Returns false
        // when no user matched.
        return 1 == entityManager.createNamedQuery("User.updateStatus")
                .setParameter("status", status.name())
                .setParameter("status_change_date", Timestamp.from(CommonConfiguration.SYSTEM_CLOCK.instant()))
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    @Transactional
    public void incrAttempts(final String username) {
        // Returns nothing, so the caller cannot tell whether any row matched the username.
        entityManager.createNamedQuery("User.incrAttempts")
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    @Transactional
    public boolean resetAttempts(final String username) {
        // True only when exactly one user row was reset.
        return 1 == entityManager.createNamedQuery("User.resetAttempts")
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    @Transactional
    public boolean unblockUser(final String username) {
        // Binds ACTIVE with a fresh status change date, the same pair of values updateStatus
        // writes.
        return 1 == entityManager.createNamedQuery("User.unblockUser")
                .setParameter("status", UserStatus.ACTIVE.name())
                .setParameter("status_change_date", Timestamp.from(CommonConfiguration.SYSTEM_CLOCK.instant()))
                .setParameter("username", username)
                .executeUpdate();
    }

    @Override
    @Transactional
    public void deleteUser(final String username) {
        // The managed entity is removed, so the delete is issued at flush or commit. A missing
        // user raises ResourceNotFoundException rather than the IllegalArgumentException used by
        // updateUser.
        Optional.ofNullable(entityManager.find(UserEntity.class, username))
                .ifPresentOrElse(
                        entityManager::remove,
                        () -> {
                            throw new ResourceNotFoundException(
                                    String.format("User with username = %s doesn't exist", username));
                        }
                );
    }
}
