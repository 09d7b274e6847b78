/*
 * Declares one write and two reads over the authorization audit: the write takes a DAO-level DTO,
 * and the reads return UI DTOs.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditAuthDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthAdbDetailsUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthCriteriaDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthUIDto;

import java.util.Collection;

/**
 * Records and reads the authorization audit (logins, logouts, expired and terminated sessions).
 */
public interface AuditAuthService {

    void create(AuditAuthDto dto);

    /**
     * Filtering, sorting and the time range all come from the single criteria object.
     */
    Collection<AuditAuthUIDto> get(AuditAuthCriteriaDto criteriaDto);

    /**
     * Looks up by the integer id of one authorization record.
     */
    AuditAuthAdbDetailsUIDto getAuthAdbDetails(int authId);
}
