package io.arenadata.adcc.ui.domains.user.dao;

import io.arenadata.adcc.common.enums.dao.UserStatus;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuthUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.entity.UserEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.UpdateRequestUserDto;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Application users stored in the database. Passwords are passed in plain text and hashed by the
 * database.
 */
public interface UserDao {

    Collection<UserEntity> getUsers(TableCriteriaDto tableCriteriaDto, PredicateProvider<UserEntity> predicateProvider);

    /**
     * Active users holding one of the named roles.
     */
    Collection<UserEntity> getUsersByRoleList(Set<String> roleNames);

    Optional<UserEntity> get(String username);

    /**
     * The user with a flag telling whether the password matches; empty for an unknown username.
     */
    Optional<AuthUserEntity> getAuthEntity(String username, String password);

    UserEntity createUser(String username, String password, int roleId);

    void updateUser(UserDetails loggedUser, String username, UpdateRequestUserDto userUpdateDto);

    boolean updatePassword(String username, String password);

    boolean updateStatus(String username, UserStatus status);

    void incrAttempts(String username);

    boolean resetAttempts(String username);

    boolean unblockUser(String username);

    void deleteUser(String username);
}
