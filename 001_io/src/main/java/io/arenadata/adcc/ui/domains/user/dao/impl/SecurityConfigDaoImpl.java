/*
 * Reads and writes the one security settings row keyed "default". Its settings cover password
 * length bounds, blocking after failed attempts and the session timeout.
 */
package io.arenadata.adcc.ui.domains.user.dao.impl;

import io.arenadata.adcc.ui.domains.user.dao.SecurityConfigDao;
import io.arenadata.adcc.ui.domains.user.dao.entity.SecurityConfEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.SecurityConfigUIDto;

import jakarta.persistence.EntityManager;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class SecurityConfigDaoImpl implements SecurityConfigDao {
    private final EntityManager entityManager;

    @Override
    public SecurityConfEntity get() {
        // Returns null when no "default" row exists.
        return entityManager.find(SecurityConfEntity.class, "default");
    }

    @Override
    @Transactional
    public boolean set(final SecurityConfigUIDto dto) {
        // True only when exactly one row was updated; zero means the "default" row is missing.
        // blockOption is upper-cased before binding, so "lock" is stored as "LOCK".
        return 1 == entityManager.createNamedQuery("SecutityConfig.update")
                .setParameter("minPwdLen", dto.getMinPwdLen())
                .setParameter("maxPwdLen", dto.getMaxPwdLen())
                .setParameter("userBlockTimeMin", dto.getUserBlockTimeMin())
                .setParameter("attemptsLimit", dto.getAttemptsLimit())
                .setParameter("blockOption", dto.getBlockOption().toUpperCase())
                .setParameter("type", "default")
                .setParameter("userSessionTimeoutMin", Integer.valueOf(dto.getUserSessionTimeoutMin()))
                .executeUpdate();
    }
}
