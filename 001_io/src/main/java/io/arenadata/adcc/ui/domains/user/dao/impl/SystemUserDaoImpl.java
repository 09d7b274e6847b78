/*
 * Looks up, creates and re-passwords system users identified by the pair of username and cluster
 * name, using named queries only. get turns a missing row into an empty Optional. The two write
 * methods are @Transactional, so they join the caller's transaction or start their own.
 */
package io.arenadata.adcc.ui.domains.user.dao.impl;

import io.arenadata.adcc.ui.domains.user.dao.SystemUserDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.SystemUserEntity;
import io.arenadata.adcc.ui.domains.user.dao.type.AuthorityArrayType;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.hibernate.query.TypedParameterValue;
import org.hibernate.type.CustomType;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class SystemUserDaoImpl implements SystemUserDao {
    private final EntityManager entityManager;

    @Override
    public Optional<SystemUserEntity> get(final String username, final String clusterName) {
        try {
            // Only NoResultException is mapped to empty; more than one match still throws
            // NonUniqueResultException.
            return Optional.ofNullable((SystemUserEntity) entityManager.createNamedQuery("SystemUser.getByName")
                    .setParameter("username", username)
                    .setParameter("clusterName", clusterName)
                    .getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    @Transactional
    public SystemUserEntity createUser(final String username,
                                       final String clusterName,
                                       final String password,
                                       final Collection<String> authorities) {
        // The authorities collection is wrapped in a CustomType over AuthorityArrayType, so
        // Hibernate binds it through that type instead of inferring one from the Java collection.
        TypedParameterValue<Collection<String>> typedParameterValue = new TypedParameterValue<>(new CustomType(
                AuthorityArrayType.INSTANCE, null), authorities);
        // The created user is read back as the named query's single result, so the query must
        // yield exactly one row.
        return (SystemUserEntity) entityManager.createNamedQuery("SystemUser.create")
                .setParameter("username", username)
                .setParameter("clusterName", clusterName)
                .setParameter("password", password)
                .setParameter("authorities", typedParameterValue)
                .getSingleResult();
    }

    @Override
    @Transactional
    public boolean updatePassword(final String username,
                                  final String clusterName,
                                  final String password) {
        // True only when exactly one row matched both the username and the cluster name; no match
        // gives false.
        return 1 == entityManager.createNamedQuery("SystemUser.updatePassword")
                .setParameter("username", username)
                .setParameter("clusterName", clusterName)
                .setParameter("password", password)
                .executeUpdate();
    }
}
