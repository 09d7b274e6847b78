/*
 * Reads and writes general audit operation records. Searches turn the criteria into a predicate
 * through the injected factory, query the DAO and flatten each entity into an unmodifiable list of
 * UI DTOs. Diff lookups load one record, parse its stored JSON diff text with Jackson into
 * external diff objects and translate known field names. Incoming audit messages are matched to an
 * operation enum value and stored with that operation's id from the provider.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffExternalDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditOperationEntity;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditMessageDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationDiffUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationUIDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditOperationService;

import jakarta.persistence.NoResultException;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AuditOperationServiceImpl implements AuditOperationService {

    private final ObjectMapper objectMapper;
    private final AuditOperationDao auditOperationDao;
    private final AuditObjectOperationProvider objectOperationProvider;
    private final CriteriaPredicateFactory<AuditOperationCriteriaDto, AuditOperationEntity> predicateFactory;

    @Override
    public Collection<AuditOperationUIDto> get(final AuditOperationCriteriaDto criteriaDto) {
        return auditOperationDao.get(criteriaDto, predicateFactory.create(criteriaDto)).stream()
            .map(this::createAuditOperationUIDto)
            .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Splits the entity's object operation into separate object type and operation type values for
     * the UI.
     */
    private AuditOperationUIDto createAuditOperationUIDto(final AuditOperationEntity entity) {
        return new AuditOperationUIDto(
            entity.getId(),
            entity.getObjectName(),
            entity.getObjectOperation().getObjectType(),
            entity.getObjectOperation().getOperationType(),
            entity.getOperationResult(),
            entity.getOperationTime(),
            entity.getUsername(),
            entity.getHostName(),
            entity.getXForwardedFor(),
            entity.getSession());
    }

    @Override
    public Collection<AuditOperationDiffUIDto> getDiffs(final long operationId) {
        try {
            final AuditOperationEntity entity = auditOperationDao.getById(operationId);
            // The stored diffs are JSON text. The collection type is built explicitly so that
            // Jackson produces AuditDiffExternalDto elements rather than generic maps.
            final Collection<AuditDiffExternalDto> diffs = objectMapper.readValue(
                entity.getDiffs(),
                objectMapper.getTypeFactory().constructCollectionType(
                    Collection.class,
                    AuditDiffExternalDto.class
                ));
            return diffs.stream().map(diff -> {
                // A stored name that matches a known field is shown as the enum constant name. An
                // unrecognised name, for which fromValue returns null, is passed through
                // unchanged.
                final AuditOperationFields adccName = AuditOperationFields.fromValue(diff.getName());
                return new AuditOperationDiffUIDto(
                    adccName != null ? adccName.name() : diff.getName(),
                    diff.getOldValue(),
                    diff.getNewValue());
            }).collect(Collectors.toUnmodifiableList());
        } catch (EmptyResultDataAccessException | NoResultException e) {
            // Both not-found exceptions from the DAO become ResourceNotFoundException carrying the
            // requested id.
            log.error(e.getMessage(), e);
            throw new ResourceNotFoundException(String.format("Audit operation with id %s not found", operationId));
        } catch (Exception e) {
            // Any other failure, such as malformed diff JSON, is logged and rethrown wrapped in
            // IllegalStateException.
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean create(final AuditMessageDto auditMessage) {
        // The message's entity, operation type and application type must together match an
        // operation. Otherwise IllegalArgumentException is thrown and nothing is stored.
        AuditObjectOperation operation = AuditObjectOperation.find(auditMessage.getEntity(),
                auditMessage.getOperationType(), auditMessage.getApplicationType())
                .orElseThrow(() -> new IllegalArgumentException("No audit operation matched provided values."));
        final boolean created = auditOperationDao.create(auditMessage, objectOperationProvider.getId(operation));
        // A failed insert is logged but not thrown; the caller learns of it only from the returned
        // false.
        if (!created) {
            log.error("Audit record wasn't created");
        }
        return created;
    }
}
