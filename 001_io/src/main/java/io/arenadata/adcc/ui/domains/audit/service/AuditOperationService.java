/*
 * Declares two reads of the operation audit and one write for messages from outside.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditMessageDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationDiffUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditOperationUIDto;

import java.util.Collection;

/**
 * Reads audited operations and records operations reported by external applications.
 */
public interface AuditOperationService {

    Collection<AuditOperationUIDto> get(AuditOperationCriteriaDto criteriaDto);

    /**
     * Diffs are looked up by a long operation id, whereas authorization records use an int id.
     */
    Collection<AuditOperationDiffUIDto> getDiffs(long operationId);

    /**
     * Unlike the other audit writes, this one reports an outcome as a boolean.
     */
    boolean create(AuditMessageDto auditMessage);
}
