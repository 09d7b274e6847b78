/*
 * Declares audit calls for changing and for disabling each of two jobs: metrics export and data
 * clean-up.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;

/**
 * Audit of the metrics export and data clean-up policies.
 */
public interface AuditJobService {

    /**
     * The old policy comes as job info and the new one as a policy DTO, which are different types.
     */
    void updateExport(AuditInfoDto auditInfoDto, ExportJobInfoUIDto oldPolicy, ExportPolicyUIDto newPolicy);

    /**
     * The disable calls take only the audit info, so no previous state reaches them.
     */
    void disableExport(AuditInfoDto auditInfoDto);

    void updateDataCleanup(AuditInfoDto auditInfoDto, CleanupJobInfoUIDto oldPolicy, QueryTimePolicyUIDto newPolicy);

    void disableDataCleanup(AuditInfoDto auditInfoDto);
}
