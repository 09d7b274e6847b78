/*
 * Pushes session-monitoring settings to the scheduler service over gRPC. As the config handler for
 * the SESSIONS group, execute reads the enable flag and update period from the parameter map and
 * calls enable or disable. Each of these sends one request through the stub provider, and an empty
 * result from the provider is turned into SchedulerServiceUnavailableException.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import ADBCC.scheduler.SchedulerJobModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.common.enums.appconfig.AppConfigGroupName;
import io.arenadata.adcc.common.enums.appconfig.AppConfigParamName;
import io.arenadata.adcc.ui.common.exception.SchedulerServiceUnavailableException;
import io.arenadata.adcc.ui.common.grpc.provider.GrpcSchedulerServiceStubProvider;
import io.arenadata.adcc.ui.domains.appconfig.service.AppConfigHandler;
import io.arenadata.adcc.ui.domains.job.service.SessionMonitoringJobService;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SessionMonitoringJobServiceImpl implements SessionMonitoringJobService, AppConfigHandler {

    private final GrpcSchedulerServiceStubProvider grpcSchedulerServiceStubProvider;

    @Override
    public void enable(int interval) {
        grpcSchedulerServiceStubProvider.execute(stub ->
                stub.enableSessionMonitoringJob(SchedulerJobModel.SessionMonitoringJobEnableRequest.newBuilder()
                        .setInterval(interval)
                        .build()))
                .orElseThrow(SchedulerServiceUnavailableException::new);
    }

    @Override
    public void disable() {
        grpcSchedulerServiceStubProvider.execute(stub ->
                stub.disableSessionMonitoringJob(Empty.getDefaultInstance()))
                .orElseThrow(SchedulerServiceUnavailableException::new);
    }

    @Override
    public void execute(final Map<AppConfigParamName, Object> parameters) {
        // The flag is cast and unboxed, so a missing or null SESSIONS_ENABLE fails with
        // NullPointerException; the period is read only when enabling, e.g. enable true with
        // period 30 sends an interval of 30.
        if ((Boolean) parameters.get(AppConfigParamName.SESSIONS_ENABLE)) {
            this.enable((Integer) parameters.get(AppConfigParamName.SESSIONS_UPDATE_DATA_PERIOD));
        } else {
            this.disable();
        }
    }

    @Override
    public AppConfigGroupName getGroup() {
        return AppConfigGroupName.SESSIONS;
    }

}
