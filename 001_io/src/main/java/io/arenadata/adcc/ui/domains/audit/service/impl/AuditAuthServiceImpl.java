/*
 * Audit service for authentication events: it writes records straight to the DAO and reads them
 * back as UI DTOs. Searches turn the criteria into a predicate provider with the injected factory,
 * pass both the criteria and that predicate to the DAO, then map each entity with the mapper.
 * Detail lookups by id go through the DAO's Optional and become a not-found error when it is
 * empty.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.audit.dao.AuditAuthDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;
import io.arenadata.adcc.ui.domains.audit.mapper.AuditAuthMapper;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthAdbDetailsUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthUIDto;
import io.arenadata.adcc.ui.domains.audit.service.AuditAuthService;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class AuditAuthServiceImpl implements AuditAuthService {
    private final AuditAuthDao auditAuthDao;
    private final AuditAuthMapper auditAuthMapper;
    private final CriteriaPredicateFactory<AuditAuthCriteriaDto,
            AuditAuthEntity> authEntityCriteriaPredicateFactory;

    @Override
    public void create(AuditAuthDto dto) {
        auditAuthDao.create(dto);
    }

    @Override
    public Collection<AuditAuthUIDto> get(AuditAuthCriteriaDto criteriaDto) {
        // Built from the same criteria object that is passed to the DAO on the next step, so the
        // predicate and the raw criteria describe one search.
        PredicateProvider<AuditAuthEntity> auditAuthEntityPredicateProvider =
                authEntityCriteriaPredicateFactory.create(criteriaDto);
        Collection<AuditAuthEntity>
                auths = auditAuthDao.getAuths(criteriaDto, auditAuthEntityPredicateProvider);
        return auths.stream()
                .map(auditAuthMapper::toAuditAuthUIDto)
                .collect(Collectors.toList());
    }

    @Override
    public AuditAuthAdbDetailsUIDto getAuthAdbDetails(int authId) {
        // An empty result throws ResourceNotFoundException; for example, authId 42 with no row
        // gives the message "Authentication with id = 42 not found".
        return auditAuthDao.getAuthAdbDetails(authId)
                .map(auditAuthMapper::toAuditAuthAdbUIDto)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Authentication with id = %d not found", authId)
                ));
    }
}
