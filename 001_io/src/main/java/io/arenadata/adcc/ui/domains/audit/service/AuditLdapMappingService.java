/*
 * Declares audit calls for creating, updating, deleting and actualizing mappings between LDAP
 * groups and roles.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.service.dto.AuditLdapMappingDto;
import io.arenadata.adcc.ui.domains.user.dao.entity.LdapGroupEntity;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.CreateLdapGroupMapUIDto;
import io.arenadata.adcc.ui.domains.user.rest.dto.ldap.UpdateLdapGroupMapUIDto;

import java.util.Collection;

/**
 * Audit of the mappings between LDAP groups and roles.
 */
public interface AuditLdapMappingService {

    /**
     * Create takes only the request DTO, since there is no stored state yet.
     */
    void create(AuditInfoDto auditInfoDto, CreateLdapGroupMapUIDto dto);

    /**
     * Update takes the stored entity alongside the request, so the two can be compared.
     */
    void update(AuditInfoDto auditInfoDto, LdapGroupEntity entity, UpdateLdapGroupMapUIDto dto);

    void delete(AuditInfoDto auditInfoDto, LdapGroupEntity entity);

    /**
     * Actualize takes a whole collection of mapping DTOs in one call.
     */
    void actualize(AuditInfoDto auditInfoDto, Collection<AuditLdapMappingDto> result);
}
