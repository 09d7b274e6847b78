/*
 * Base audit writer shared by the audit services. Each record bundles the request info, the object
 * name, the operation's id from the provider and the field diffs into one DAO insert.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditOperationDaoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;

import java.util.Collection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AuditService {

    private final AuditOperationDao auditOperationDao;
    private final AuditObjectOperationProvider objectOperationProvider;

    public void create(
            final AuditInfoDto auditInfoDto,
            final String name,
            final AuditObjectOperation operation,
            final Collection<AuditDiffDto> diffs) {
        // A false result from the DAO is only logged, not thrown, so a failed audit write does not
        // interrupt the caller's operation.
        if (!auditOperationDao.create(
                new AuditOperationDaoDto(
                        auditInfoDto,
                        name,
                        objectOperationProvider.getId(operation),
                        diffs))) {
            log.error("Audit record wasn't created");
        }
    }
}
