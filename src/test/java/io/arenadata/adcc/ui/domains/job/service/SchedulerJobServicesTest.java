/*
 * Drives DataCleanupServiceImpl and ExportServiceImpl against an in-process gRPC server that hosts
 * SchedulerStandIn, which holds job settings between calls. @BeforeEach starts a fresh server
 * under a fixed name. Each service gets a GrpcSchedulerServiceStubProvider whose discovery mock
 * lists that name or nothing. Channels opened through the provider's factory are recorded so
 * @AfterEach can close them along with the server. Migration and direct-database calls are Mockito
 * mocks; the version string the direct call returns steers which export profile and target type
 * are used.
 */
package io.arenadata.adcc.ui.domains.job.service;

import ADBCC.SchedulerJobServiceGrpc;
import ADBCC.scheduler.SchedulerJobModel;

import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperationsSupport;
import io.arenadata.adcc.common.model.MigrationExportProfile;
import io.arenadata.adcc.ui.common.exception.SchedulerServiceUnavailableException;
import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.grpc.provider.GrpcSchedulerServiceStubProvider;
import io.arenadata.adcc.ui.domains.cluster.dao.ClusterDao;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.DatabaseConnectionUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.ExportPolicyUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.impl.DataCleanupServiceImpl;
import io.arenadata.adcc.ui.domains.job.service.impl.ExportServiceImpl;
import io.arenadata.adcc.ui.domains.migration.dto.UpdateRequestDto;
import io.arenadata.adcc.ui.domains.migration.service.MigrationClient;
import io.arenadata.grpc.components.SchedulerServerProvider;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;

import standins.SchedulerStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * Clean-up and export settings go through the scheduler's gRPC service, here the scheduler
 * stand-in of stubs/ in-process, which keeps the job settings it is given.
 */
class SchedulerJobServicesTest {

    /**
     * In-process channels reach the server registered under this same name.
     */
    private static final String TARGET = "scheduler-stand-in";

    /**
     * A new instance per test, so stored job settings never carry over between tests.
     */
    private final SchedulerStandIn scheduler = new SchedulerStandIn();
    private final List<ManagedChannel> channels = new ArrayList<>();
    private final MigrationClient migrationClient = mock(MigrationClient.class);
    private final AdbDirectClusterOperationsSupport directOperations = mock(AdbDirectClusterOperationsSupport.class);
    private Server server;

    @BeforeEach
    void startScheduler() throws Exception {
        // directExecutor runs each call on the caller's thread, so a blocking stub call has
        // finished its work on the scheduler before the next assertion reads its state. The server
        // must be shut down after each test before the name can be registered again.
        server = InProcessServerBuilder.forName(TARGET).directExecutor().addService(scheduler).build().start();
    }

    @AfterEach
    void stopScheduler() {
        // Shuts down every channel the provider's factory opened, then the server.
        channels.forEach(ManagedChannel::shutdownNow);
        server.shutdownNow();
    }

    /**
     * A provider that finds the stand-in, or none when the scheduler is not registered.
     */
    private GrpcSchedulerServiceStubProvider provider(boolean registered) {
        final SchedulerServerProvider serverProvider = mock(SchedulerServerProvider.class);
        // An empty component list means no scheduler is found, which drives the
        // unavailable-service paths.
        when(serverProvider.getComponents()).thenReturn(registered ? List.of(TARGET) : List.of());
        // The factory receives the discovered target, opens a direct-executor channel to it,
        // records the channel for shutdown and returns a blocking stub.
        return new GrpcSchedulerServiceStubProvider(serverProvider, target -> {
            final ManagedChannel channel = InProcessChannelBuilder.forName(target).directExecutor().build();
            channels.add(channel);
            return Optional.of(SchedulerJobServiceGrpc.newBlockingStub(channel));
        });
    }

    private ExportServiceImpl exportService(boolean registered) {
        // The ClusterDao mock is never stubbed in these tests.
        return new ExportServiceImpl(provider(registered), mock(ClusterDao.class), migrationClient, directOperations);
    }

    private static ExportPolicyUIDto exportPolicy(String url) {
        // Only the URL varies between calls; the schedule, connection user and remaining settings
        // stay fixed.
        return new ExportPolicyUIDto("0 0 0 * * ? *", 1000, new DatabaseConnectionUIDto(url, "exporter", "secret"),
                7, 5, true, false);
    }

    @Test
    void cleanupPolicyNeedsAReachableScheduler() {
        // With nothing registered, all three operations fail with the same unavailable-service
        // exception type.
        final DataCleanupService service = new DataCleanupServiceImpl(provider(false));

        assertThatThrownBy(service::getPolicy).isInstanceOf(ServiceUnavailableException.class)
                .hasMessage("Scheduler service is unavailable");
        assertThatThrownBy(() -> service.setPolicy(new QueryTimePolicyUIDto("0 0 23 * * ? *", 1L, 1)))
                .isInstanceOf(ServiceUnavailableException.class);
        assertThatThrownBy(service::disable).isInstanceOf(ServiceUnavailableException.class);
    }

    @Test
    void exportToAdbUsesTheAdbProfileAndAFailedMigrationKeepsTheJobOff() {
        // The version string returned by the mocked direct call leads here to the ADB migration
        // profile and the ADB target type.
        when(directOperations.execute(any(), any()))
                .thenReturn("PostgreSQL 12.12 (Greengage Database 7.1.0) on x86_64-pc-linux-gnu");
        final ExportService service = exportService(true);

        service.setPolicy(exportPolicy("jdbc:postgresql://adb:5432/metrics"));
        // The database name "metrics" in the migration request is taken from the URL path.
        verify(migrationClient).update(new UpdateRequestDto("jdbc:postgresql://adb:5432/metrics", "metrics",
                "exporter", "secret", MigrationExportProfile.ADB_PROFILE_NAME.getValue()));
        assertThat(scheduler.exportType()).isEqualTo(SchedulerJobModel.TargetDataBaseType.ADB);

        // Disabling first means the later isEnabled() false shows that the failed setPolicy left
        // no enabled export job. The migration exception also reaches the caller with its message
        // unchanged.
        service.disable();
        doThrow(new IllegalStateException("migration failed")).when(migrationClient).update(any());
        assertThatThrownBy(() -> service.setPolicy(exportPolicy("jdbc:postgresql://adb:5432/metrics")))
                .hasMessage("migration failed");
        assertThat(service.getPolicy().isEnabled()).isFalse();
    }

    @Test
    void exportPolicyNeedsAReachableScheduler() {
        // Even with a different version string, every operation fails with
        // SchedulerServiceUnavailableException when no scheduler is registered.
        when(directOperations.execute(any(), any())).thenReturn("PostgreSQL 15.4");
        final ExportService service = exportService(false);

        assertThatThrownBy(service::getPolicy).isInstanceOf(SchedulerServiceUnavailableException.class);
        assertThatThrownBy(() -> service.setPolicy(exportPolicy("jdbc:postgresql://h:5432/db")))
                .isInstanceOf(SchedulerServiceUnavailableException.class);
        assertThatThrownBy(service::disable).isInstanceOf(SchedulerServiceUnavailableException.class);
    }
}
