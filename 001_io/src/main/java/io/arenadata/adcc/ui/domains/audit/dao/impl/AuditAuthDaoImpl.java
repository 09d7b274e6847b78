/*
 * Writes and reads authorization audit records. create runs the AuditAuthEntity named insert
 * inside a transaction. getAuths turns table criteria and a predicate provider into a search
 * through Transformers.criteriaDto and runs it with CriteriaSearchExecutor. getAuthAdbDetails
 * loads the ADB connection details whose primary key is the audit record's id.
 */
package io.arenadata.adcc.ui.domains.audit.dao.impl;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.audit.dao.AuditAuthDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthAdbEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;

import jakarta.persistence.EntityManager;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class AuditAuthDaoImpl implements AuditAuthDao {

    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;


    @Override
    @Transactional
    public void create(final AuditAuthDto dto) {
        // A null time falls back to the current time of CommonConfiguration.SYSTEM_CLOCK. The enum
        // fields are passed as name() strings so the SQL casts can match the database enum labels.
        // A null authType, type or result throws NullPointerException before the insert runs.
        entityManager.createNamedQuery("AuditAuth.create")
            .setParameter("time", Optional.ofNullable(dto.getTime())
                .orElseGet(() -> Timestamp.valueOf(LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK))))
            .setParameter("username", dto.getUsername())
            .setParameter("session_time", dto.getSessionTime())
            .setParameter("session", dto.getSession())
            .setParameter("host", dto.getHost())
            .setParameter("auth_type", dto.getAuthType().name())
            .setParameter("type", dto.getType().name())
            .setParameter("result", dto.getResult().name())
            .setParameter("message", dto.getMessage())
            .executeUpdate();
    }

    @Override
    public Collection<AuditAuthEntity> getAuths(final TableCriteriaDto tableCriteriaDto,
                                                final PredicateProvider<AuditAuthEntity> predicateProvider) {
        // The executor runs the criteria built from the DTO and predicates and returns whatever it
        // finds, so filtering rules live in the predicate provider.
        return searchExecutor.execute(Transformers.criteriaDto(
            AuditAuthEntity.class,
            predicateProvider,
            tableCriteriaDto));
    }

    /**
     * entityManager.find returns null when no row has that auth_id, which becomes an empty
     * Optional.
     */
    @Override
    public Optional<AuditAuthAdbEntity> getAuthAdbDetails(int authId) {
        return Optional.ofNullable(entityManager.find(AuditAuthAdbEntity.class, authId));
    }

}
