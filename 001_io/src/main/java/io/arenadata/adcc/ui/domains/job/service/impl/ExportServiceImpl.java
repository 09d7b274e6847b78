/*
 * Manages the scheduler's export job and the migration of the database that job targets. Setting a
 * policy connects directly to the target and reads its version string to decide between an ADB
 * (Greenplum/Greengage) and a plain PostgreSQL target. It then asks MigrationClient to update that
 * database with the matching profile and finally enables the export job over gRPC with the
 * matching database type. Reading, re-migrating and disabling work from the policy stored in the
 * scheduler, and an empty scheduler result becomes SchedulerServiceUnavailableException. The
 * per-cluster list of exported databases is stored separately through ClusterDao.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import ADBCC.SchedulerJobServiceGrpc;
import ADBCC.scheduler.SchedulerJobModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperations;
import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperationsSupport;
import io.arenadata.adcc.adb.cluster.DatabaseConnectionDto;
import io.arenadata.adcc.common.model.MigrationExportProfile;
import io.arenadata.adcc.ui.common.exception.SchedulerServiceUnavailableException;
import io.arenadata.adcc.ui.common.grpc.provider.GrpcSchedulerServiceStubProvider;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.ExportService;
import io.arenadata.adcc.ui.domains.migration.dto.UpdateRequestDto;
import io.arenadata.adcc.ui.domains.migration.service.MigrationClient;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.postgresql.Driver;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ExportServiceImpl implements ExportService {
    /**
     * Case-sensitive substrings searched for in the target's version string; a match on either one
     * classifies the target as ADB.
     */
    private final static List<String> ADB_KEYWORDS = List.of("Greenplum", "Greengage");

    private final GrpcSchedulerServiceStubProvider grpcSchedulerServiceStubProvider;
    private final ClusterDao clusterDao;
    private final MigrationClient migrationClient;
    private final AdbDirectClusterOperationsSupport directClusterOperations;


    @Override
    public ExportJobInfoUIDto getPolicy() {
        return grpcSchedulerServiceStubProvider
                .execute((SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub
                        .getInfoExportJob(Empty.getDefaultInstance()))
                .map(this::getPolicyUIDto)
                .orElseThrow(SchedulerServiceUnavailableException::new);
    }

    @Override
    public void setPolicy(final ExportPolicyUIDto policy) {
        // The version check runs once, and its result drives both the migration profile and the
        // job's database type, so the two agree. Migration runs before the job is enabled, so an
        // exception during migration leaves the export job unchanged.
        boolean isAdbDB = isAdbDB(policy.getDatabaseConnectionUIDto());
        updateMigration(policy.getDatabaseConnectionUIDto(), isAdbDB);
        enableExportJob(policy, isAdbDB);
    }

    @Override
    public void migration() {
        // Reruns the migration against the connection stored in the scheduler. This is allowed
        // only while the export job is enabled; otherwise IllegalStateException is thrown and
        // nothing is migrated.
        var policy = getPolicy();
        if (getPolicy().isEnabled()) {
            updateMigration(policy.getDatabaseConnectionUIDto(), isAdbDB(policy.getDatabaseConnectionUIDto()));
        } else {
            throw new IllegalStateException("Export job isn't enabled");
        }
    }

    @Override
    public void setExportDatabases(int clusterId, Collection<String> databases) {
        // Only updates the cluster's stored database list through ClusterDao; the scheduler is not
        // contacted.
        clusterDao.updateExportDatabases(clusterId, databases);
    }

    /**
     * Opens a direct connection with the given URL and credentials and fetches the cluster version
     * string. It returns true when that string contains either keyword. For example, a version
     * mentioning "Greenplum" gives true, while one mentioning only "PostgreSQL" gives false.
     */
    private boolean isAdbDB(final DatabaseConnectionUIDto databaseConnectionUIDto) {
        DatabaseConnectionDto databaseConnectionDto = new DatabaseConnectionDto(
                databaseConnectionUIDto.getUrl(),
                databaseConnectionUIDto.getUsername(),
                databaseConnectionUIDto.getPassword());
        String dbVersion = directClusterOperations.execute(databaseConnectionDto,
                AdbDirectClusterOperations::getClusterVersion);
        return ADB_KEYWORDS.stream().anyMatch(dbVersion::contains);
    }

    @SneakyThrows
    private void updateMigration(final DatabaseConnectionUIDto dbConnectionProps, boolean isAdbDB) {
        // pgjdbc's parseURL returns null for a URL it cannot parse, which requireNonNull turns
        // into a NullPointerException. PGDBNAME is the property holding the database name taken
        // from the URL.
        var database = Objects.requireNonNull(Driver.parseURL(dbConnectionProps.getUrl(), null))
                .getProperty("PGDBNAME");
        // The profile name passed to migration is the ADB profile when isAdbDB is true and the PG
        // profile otherwise.
        migrationClient.update(new UpdateRequestDto(dbConnectionProps.getUrl(), database,
                dbConnectionProps.getUsername(), dbConnectionProps.getPassword(),
                isAdbDB ? MigrationExportProfile.ADB_PROFILE_NAME.getValue()
                        : MigrationExportProfile.PG_PROFILE_NAME.getValue()));
    }

    /**
     * Builds the enable request from the policy's schedule, batch size, interval, delay and export
     * flags, plus the connection details. The target type is set to ADB or PG from the same flag
     * used for migration.
     */
    private void enableExportJob(ExportPolicyUIDto policy, boolean isAdbDB) {
        var dbConnectionProps = policy.getDatabaseConnectionUIDto();
        grpcSchedulerServiceStubProvider.execute(
                        (SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub
                                .enableExportJob(SchedulerJobModel.ExportJobEnableRequest.newBuilder()
                                        .setCronExpression(policy.getCronExpression())
                                        .setBatchSize(policy.getBatchSize())
                                        .setDatabaseConnection(SchedulerJobModel.DatabaseConnection.newBuilder()
                                                .setUrl(dbConnectionProps.getUrl())
                                                .setUsername(dbConnectionProps.getUsername())
                                                .setPassword(dbConnectionProps.getPassword()))
                                        .setDatabaseType(isAdbDB
                                                ? SchedulerJobModel.TargetDataBaseType.ADB
                                                : SchedulerJobModel.TargetDataBaseType.PG)
                                        .setInterval(policy.getInterval())
                                        .setDelay(policy.getDelay())
                                        .setIsExportResourceGroups(policy.getIsExportResourceGroups())
                                        .setIsExportSessions(policy.getIsExportSessions())
                                        .build())
                )
                .orElseThrow(SchedulerServiceUnavailableException::new);
    }

    @Override
    public void disable() {
        // The reply is discarded; only an empty result matters, and it raises
        // SchedulerServiceUnavailableException.
        grpcSchedulerServiceStubProvider.execute((SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub
                        .disableExportJob(Empty.getDefaultInstance()))
                .orElseThrow(SchedulerServiceUnavailableException::new);
    }

    /**
     * Rebuilds the UI policy, including the stored connection with its password, from the
     * scheduler's reply. migration() relies on this connection to rerun the update.
     */
    private ExportJobInfoUIDto getPolicyUIDto(final SchedulerJobModel.ExportJobInfo info) {
        return new ExportJobInfoUIDto(
                info.getEnabled(),
                info.getCronExpression(),
                info.getBatchSize(),
                new DatabaseConnectionUIDto(
                        info.getDatabaseConnection().getUrl(),
                        info.getDatabaseConnection().getUsername(),
                        info.getDatabaseConnection().getPassword()),
                info.getInterval(),
                info.getDelay(),
                info.getIsExportResourceGroups(),
                info.getIsExportSessions()
        );
    }
}
