/*
 * Turns changes to the metrics export and data clean-up policies into audit records. An update
 * method compares each setting of the old policy with the new one through addIfChanged, collects
 * the differing settings, and writes them as one record through createIfChanged, or writes nothing
 * when no setting differs. A disable method always writes a single record. Each job's records are
 * named by a fixed constant, and the class holds no state of its own beyond the base class.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.DATA_CLEANUP_DISABLE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.DATA_CLEANUP_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.METRICS_EXPORT_DISABLE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.METRICS_EXPORT_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.DATA_CLEANUP_BATCH_SIZE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.DATA_CLEANUP_CRON_EXPRESSION;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.DATA_CLEANUP_ENABLED;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.DATA_CLEANUP_EXPIRE_DURATION;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_BATCH_SIZE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_CRON_EXPRESSION;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_DATABASE_PASSWORD;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_DATABASE_URL;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_DATABASE_USERNAME;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_DELAY;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_ENABLED;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_INTERVAL;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_RESOURCE_GROUPS;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.EXPORT_SESSIONS;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditJobService;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

/**
 * Audits the metrics export and data clean-up policies. Setting a policy enables its job, and one
 * record holds every changed setting; the export password is logged with empty values only.
 */
@Slf4j
public class AuditJobServiceImpl extends AuditService implements AuditJobService {

    /**
     * These fixed record names are used for every record of each job. They are package-private, so
     * other classes in this package can read them.
     */
    static final String METRICS_EXPORT = "Metrics export";
    static final String DATA_CLEANUP = "Data cleanup";

    /**
     * Hands the DAO and the operation provider to the base class, which performs the write.
     */
    public AuditJobServiceImpl(final AuditOperationDao auditOperationDao,
                               final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    /**
     * The new enabled value is always true. Example: a disabled old policy gives the diff false to
     * true, while an enabled one gives no diff.
     */
    @Override
    public void updateExport(final AuditInfoDto auditInfoDto, final ExportJobInfoUIDto oldPolicy,
                             final ExportPolicyUIDto newPolicy) {
        final Collection<AuditDiffDto> diffs = new ArrayList<>();
        addIfChanged(diffs, EXPORT_ENABLED, oldPolicy.isEnabled(), true);
        addIfChanged(diffs, EXPORT_CRON_EXPRESSION, oldPolicy.getCronExpression(), newPolicy.getCronExpression());
        addIfChanged(diffs, EXPORT_BATCH_SIZE, oldPolicy.getBatchSize(), newPolicy.getBatchSize());
        // The old policy may have no connection, in which case the old URL, username and password
        // all become null. The new connection is dereferenced directly, so it must be non-null.
        final Optional<DatabaseConnectionUIDto> oldConnection = Optional.ofNullable(oldPolicy.getDatabaseConnectionUIDto());
        final DatabaseConnectionUIDto newConnection = newPolicy.getDatabaseConnectionUIDto();
        addIfChanged(diffs, EXPORT_DATABASE_URL,
            oldConnection.map(DatabaseConnectionUIDto::getUrl).orElse(null), newConnection.getUrl());
        addIfChanged(diffs, EXPORT_DATABASE_USERNAME,
            oldConnection.map(DatabaseConnectionUIDto::getUsername).orElse(null), newConnection.getUsername());
        // The passwords are compared, but the diff carries only empty strings. Two null passwords
        // count as unchanged.
        if (!Objects.equals(oldConnection.map(DatabaseConnectionUIDto::getPassword).orElse(null),
            newConnection.getPassword())) {
            diffs.add(new AuditDiffDto(EXPORT_DATABASE_PASSWORD, "", ""));
        }
        addIfChanged(diffs, EXPORT_INTERVAL, oldPolicy.getInterval(), newPolicy.getInterval());
        addIfChanged(diffs, EXPORT_DELAY, oldPolicy.getDelay(), newPolicy.getDelay());
        // The old and new policies expose these two flags through getters of the same names, so
        // the comparison is one to one.
        addIfChanged(diffs, EXPORT_RESOURCE_GROUPS, oldPolicy.getIsExportResourceGroups(),
            newPolicy.getIsExportResourceGroups());
        addIfChanged(diffs, EXPORT_SESSIONS, oldPolicy.getIsExportSessions(), newPolicy.getIsExportSessions());
        // One update record named by the export constant holds every changed setting, or nothing
        // is written.
        createIfChanged(auditInfoDto, METRICS_EXPORT, METRICS_EXPORT_UPDATE, diffs);
    }

    /**
     * Disabling is recorded even when the job was already disabled: the previous state is not
     * read for it.
     */
    @Override
    public void disableExport(final AuditInfoDto auditInfoDto) {
        // The old value is null because the previous state is not passed in.
        create(auditInfoDto, METRICS_EXPORT, METRICS_EXPORT_DISABLE,
            List.of(new AuditDiffDto(EXPORT_ENABLED, null, false)));
    }

    @Override
    public void updateDataCleanup(final AuditInfoDto auditInfoDto, final CleanupJobInfoUIDto oldPolicy,
                                  final QueryTimePolicyUIDto newPolicy) {
        final Collection<AuditDiffDto> diffs = new ArrayList<>();
        // As with export, the new enabled value is fixed at true, since saving a clean-up policy
        // enables the job.
        addIfChanged(diffs, DATA_CLEANUP_ENABLED, oldPolicy.isEnabled(), true);
        addIfChanged(diffs, DATA_CLEANUP_CRON_EXPRESSION, oldPolicy.getCronExpression(), newPolicy.getCronExpression());
        addIfChanged(diffs, DATA_CLEANUP_EXPIRE_DURATION, oldPolicy.getExpireDuration(), newPolicy.getExpireDuration());
        addIfChanged(diffs, DATA_CLEANUP_BATCH_SIZE, oldPolicy.getBatchSize(), newPolicy.getBatchSize());
        // One update record named by the clean-up constant, or none when all four settings are
        // equal.
        createIfChanged(auditInfoDto, DATA_CLEANUP, DATA_CLEANUP_UPDATE, diffs);
    }

    @Override
    public void disableDataCleanup(final AuditInfoDto auditInfoDto) {
        // The old value is null because the previous state is not passed in.
        create(auditInfoDto, DATA_CLEANUP, DATA_CLEANUP_DISABLE,
            List.of(new AuditDiffDto(DATA_CLEANUP_ENABLED, null, false)));
    }

    /**
     * Objects.equals treats null to null as no change. Values of different boxed types are never
     * equal under equals, so they count as changed.
     */
    private static void addIfChanged(final Collection<AuditDiffDto> diffs, final AuditOperationFields field,
                                     final Object oldValue, final Object newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            diffs.add(new AuditDiffDto(field, oldValue, newValue));
        }
    }

    /**
     * Differs from the cluster service's helper in taking the record name and the operation as
     * arguments, so both jobs can share it.
     */
    private void createIfChanged(final AuditInfoDto auditInfoDto, final String name,
                                 final AuditObjectOperation operation, final Collection<AuditDiffDto> diffs) {
        if (!diffs.isEmpty()) {
            create(auditInfoDto, name, operation, diffs);
        }
    }
}
