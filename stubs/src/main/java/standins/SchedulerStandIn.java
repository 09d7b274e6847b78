/*
 * Stands in for the ADCC scheduler (SchedulerJobService, gRPC 6572): keeps the settings of its
 * data clean-up, export and session monitoring jobs as the UI program enables and disables them.
 */
package standins;

import ADBCC.SchedulerJobServiceGrpc;
import ADBCC.scheduler.SchedulerJobModel;

import com.google.protobuf.Empty;

import io.grpc.stub.StreamObserver;

public final class SchedulerStandIn extends SchedulerJobServiceGrpc.SchedulerJobServiceImplBase {
    private volatile SchedulerJobModel.DataCleanupJobInfo cleanup = SchedulerJobModel.DataCleanupJobInfo.getDefaultInstance();
    private volatile SchedulerJobModel.ExportJobInfo export = SchedulerJobModel.ExportJobInfo.getDefaultInstance();
    /** The kind of database the export job writes to, as last enabled. */
    private volatile SchedulerJobModel.TargetDataBaseType exportType;
    /** Interval of the session monitoring job in seconds; 0 while it is disabled. */
    private volatile int sessionMonitoringInterval;

    private static void done(StreamObserver<Empty> response) {
        response.onNext(Empty.getDefaultInstance());
        response.onCompleted();
    }

    @Override
    public void healthCheck(Empty request, StreamObserver<Empty> response) {
        done(response);
    }

    @Override
    public void enableDataCleanupJob(SchedulerJobModel.DataCleanupJobEnableRequest request, StreamObserver<Empty> response) {
        cleanup = SchedulerJobModel.DataCleanupJobInfo.newBuilder().setEnabled(true)
                .setCronExpression(request.getCronExpression())
                .setExpireDuration(request.getExpireDuration())
                .setBatchSize(request.getBatchSize())
                .build();
        done(response);
    }

    @Override
    public void disableDataCleanupJob(Empty request, StreamObserver<Empty> response) {
        cleanup = cleanup.toBuilder().setEnabled(false).build();
        done(response);
    }

    @Override
    public void getInfoDataCleanupJob(Empty request, StreamObserver<SchedulerJobModel.DataCleanupJobInfo> response) {
        response.onNext(cleanup);
        response.onCompleted();
    }

    @Override
    public void enableExportJob(SchedulerJobModel.ExportJobEnableRequest request, StreamObserver<Empty> response) {
        export = SchedulerJobModel.ExportJobInfo.newBuilder().setEnabled(true)
                .setCronExpression(request.getCronExpression())
                .setBatchSize(request.getBatchSize())
                .setDatabaseConnection(request.getDatabaseConnection())
                .setInterval(request.getInterval())
                .setDelay(request.getDelay())
                .setIsExportResourceGroups(request.getIsExportResourceGroups())
                .setIsExportSessions(request.getIsExportSessions())
                .build();
        exportType = request.getDatabaseType();
        done(response);
    }

    @Override
    public void disableExportJob(Empty request, StreamObserver<Empty> response) {
        export = export.toBuilder().setEnabled(false).build();
        done(response);
    }

    @Override
    public void getInfoExportJob(Empty request, StreamObserver<SchedulerJobModel.ExportJobInfo> response) {
        response.onNext(export);
        response.onCompleted();
    }

    @Override
    public void enableSessionMonitoringJob(SchedulerJobModel.SessionMonitoringJobEnableRequest request,
                                           StreamObserver<Empty> response) {
        sessionMonitoringInterval = request.getInterval();
        done(response);
    }

    @Override
    public void disableSessionMonitoringJob(Empty request, StreamObserver<Empty> response) {
        sessionMonitoringInterval = 0;
        done(response);
    }

    public SchedulerJobModel.TargetDataBaseType exportType() {
        return exportType;
    }
}
