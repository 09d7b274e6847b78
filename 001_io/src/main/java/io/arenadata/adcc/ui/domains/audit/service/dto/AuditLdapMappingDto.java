/*
 * Carries one precomputed LDAP mapping change for the batch audit in actualize: the affected group
 * id, its audit operation and a single field diff.
 */
package io.arenadata.adcc.ui.domains.audit.service.dto;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class AuditLdapMappingDto {
    private final String updatedGroupId;
    private final AuditObjectOperation auditObjectOperation;
    private final AuditDiffDto auditDiffDto;
}
