/*
 * Reads and writes object-operation audit records. Searches combine table criteria and predicates
 * through Transformers.auditOperationEntityCriteriaDto and run through CriteriaSearchExecutor.
 * getById and getObjectOperationAll query the entity manager directly. The two create overloads
 * run the same named insert inside a transaction and serialize diffs to JSON text with Jackson for
 * the json cast. The first stamps the current clock time and takes the result from the audit info.
 * The second takes time and user data from an audit message and always records SUCCESS.
 */
package io.arenadata.adcc.ui.domains.audit.dao.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditOperationDaoDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditObjectOperationEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditOperationEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditMessageDto;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.time.LocalDateTime;
import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class AuditOperationDaoImpl implements AuditOperationDao {
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;
    /**
     * Used only to turn diffs into the JSON string that the insert casts to json.
     */
    private final ObjectMapper objectMapper;

    @Override
    public Collection<AuditOperationEntity> get(
        TableCriteriaDto tableCriteriaDto,
        PredicateProvider<AuditOperationEntity> predicateProvider) {
        return searchExecutor
            .execute(Transformers.auditOperationEntityCriteriaDto(
                AuditOperationEntity.class,
                predicateProvider,
                tableCriteriaDto));
    }

    /**
     * getSingleResult throws NoResultException when no row has the id, so callers get an exception
     * rather than null.
     */
    @Override
    public AuditOperationEntity getById(long operationId) {
        final CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        final CriteriaQuery<AuditOperationEntity> criteria = criteriaBuilder.createQuery(AuditOperationEntity.class);
        final Root<AuditOperationEntity> root = criteria.from(AuditOperationEntity.class);
        // The attribute is named by the string "id", so renaming the entity field breaks this
        // query only at run time.
        criteria.select(root).where(criteriaBuilder.equal(root.get("id"), operationId));
        return entityManager.createQuery(criteria).getSingleResult();
    }

    @Override
    public Collection<AuditObjectOperationEntity> getObjectOperationAll() {
        // JPQL refers to the entity class name, not to the table name audit_object_operation.
        return entityManager
            .createQuery("SELECT e FROM AuditObjectOperationEntity e", AuditObjectOperationEntity.class)
            .getResultList();
    }

    @Override
    @Transactional
    public boolean create(final AuditOperationDaoDto dto) {

        try {
            // executeUpdate returns the count of inserted rows, so true means exactly one row. The
            // time is taken from SYSTEM_CLOCK, not from the DTO. getAuditInfoDto() and its result
            // must be non-null, or a NullPointerException is thrown before the query runs.
            return 1 == entityManager.createNamedQuery("AuditOperation.create")
                    .setParameter("objectName", dto.getObjectName())
                    .setParameter("object_operation_id", dto.getObjectOperationId())
                    .setParameter("operationResult", dto.getAuditInfoDto().getResult().name())
                    .setParameter("operationTime",
                            LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK))
                    .setParameter("username", dto.getAuditInfoDto().getUsername())
                    .setParameter("hostName", dto.getAuditInfoDto().getHostname())
                    .setParameter("diffs", objectMapper.writeValueAsString(dto.getDiffs()))
                    .setParameter("session", dto.getAuditInfoDto().getSession())
                    .setParameter("xForwardedFor", dto.getAuditInfoDto().getXForwardedForHeader())
                    .executeUpdate();

        } catch (JsonProcessingException e) {
            // Serialization happens while parameters are bound, before executeUpdate, so no row
            // has been written. Wrapping the checked exception in an unchecked one lets it leave
            // the transactional method.
            throw new IllegalStateException(e);
        }
    }


    @Override
    @Transactional
    public boolean create(final AuditMessageDto dto, int objectOperationId) {

        try {
            // The result is the fixed label SUCCESS, which must exist in
            // adcc.audit_operation_result for the cast. Unlike the other overload, the operation
            // time comes from the message, so the caller controls the recorded timestamp.
            return 1 == entityManager.createNamedQuery("AuditOperation.create")
                    .setParameter("objectName", dto.getObjectName())
                    .setParameter("object_operation_id", objectOperationId)
                    .setParameter("operationResult", "SUCCESS")
                    .setParameter("operationTime", dto.getOperationTime())
                    .setParameter("username", dto.getUserName())
                    .setParameter("hostName", dto.getHostname())
                    .setParameter("diffs", objectMapper.writeValueAsString(dto.getDiffs()))
                    .setParameter("session", dto.getSession())
                    .setParameter("xForwardedFor", dto.getXForwardedFor())
                    .executeUpdate();

        } catch (JsonProcessingException e) {
            // As in the other overload, a serialization failure happens before any insert and is
            // rethrown unchecked with a message.
            throw new IllegalStateException("Unable to serialize audit diff json", e);
        }
    }

}
