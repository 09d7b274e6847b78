/*
 * Bundles one audited operation for storage: caller context, object name, operation id and field
 * diffs.
 */
package io.arenadata.adcc.ui.domains.audit.dao.dto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AuditOperationDaoDto {
    private final AuditInfoDto auditInfoDto;
    private final String objectName;
    private final int objectOperationId;
    private final Collection<AuditDiffDto> diffs;
}
