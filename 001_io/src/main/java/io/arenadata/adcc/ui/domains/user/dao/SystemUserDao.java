/*
 * Reads, creates and re-passwords system users, each call addressing the user by username together
 * with cluster name. get yields an empty Optional when that pair has no row.
 */
package io.arenadata.adcc.ui.domains.user.dao;

import io.arenadata.adcc.ui.domains.user.dao.entity.SystemUserEntity;

import java.util.Collection;
import java.util.Optional;

/**
 * System users, one per username and cluster name.
 */
public interface SystemUserDao {

    Optional<SystemUserEntity> get(String username, String clusterName);

    SystemUserEntity createUser(String username, String clusterName, String password, Collection<String> authorities);

    boolean updatePassword(String username, String clusterName, String password);
}
