/*
 * Declares conversions of an authorization audit record and of its ADB details into the UI DTOs,
 * as a Spring bean taking its dependencies through the constructor.
 */
package io.arenadata.adcc.ui.domains.audit.mapper;

import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthAdbEntity;
import io.arenadata.adcc.ui.domains.audit.dao.entity.AuditAuthEntity;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthAdbDetailsUIDto;
import io.arenadata.adcc.ui.domains.audit.rest.dto.AuditAuthUIDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AuditAuthMapper {
    AuditAuthUIDto toAuditAuthUIDto(AuditAuthEntity auditAuthEntity);

    AuditAuthAdbDetailsUIDto toAuditAuthAdbUIDto(AuditAuthAdbEntity auditAuthAdbEntity);
}
