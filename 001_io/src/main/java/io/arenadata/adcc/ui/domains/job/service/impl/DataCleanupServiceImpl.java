/*
 * Reads, enables and disables the data-cleanup job by calling the scheduler service over gRPC
 * through GrpcSchedulerServiceStubProvider. Each method hands the provider a function of the
 * blocking stub and receives its result wrapped so that an empty value means no answer. An empty
 * result is turned into the shared SCHEDULER_SERVICE_IS_UNAVAILABLE exception. The class holds no
 * mutable state, so its methods can be called in any order.
 */
package io.arenadata.adcc.ui.domains.job.service.impl;

import ADBCC.SchedulerJobServiceGrpc;
import ADBCC.scheduler.SchedulerJobModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.grpc.provider.GrpcSchedulerServiceStubProvider;
import io.arenadata.adcc.ui.domains.job.rest.dto.CleanupJobInfoUIDto;
import io.arenadata.adcc.ui.domains.job.rest.dto.QueryTimePolicyUIDto;
import io.arenadata.adcc.ui.domains.job.service.DataCleanupService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DataCleanupServiceImpl implements DataCleanupService {
    /**
     * A single instance is created when the class loads and is thrown by all three methods. Its
     * stack trace is therefore the one captured at class initialization.
     */
    private static final ServiceUnavailableException SCHEDULER_SERVICE_IS_UNAVAILABLE =
            new ServiceUnavailableException("Scheduler service is unavailable");

    private final GrpcSchedulerServiceStubProvider grpcSchedulerServiceStubProvider;

    @Override
    public CleanupJobInfoUIDto getPolicy() {
        // The scheduler's DataCleanupJobInfo reply is converted to the UI DTO only when a reply is
        // present; otherwise the shared exception is thrown.
        return grpcSchedulerServiceStubProvider.execute((SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub
                        .getInfoDataCleanupJob(Empty.getDefaultInstance()))
                .map(this::getCleanupJobInfoUIDto)
                .orElseThrow(() -> SCHEDULER_SERVICE_IS_UNAVAILABLE);
    }

    @Override
    public void setPolicy(final QueryTimePolicyUIDto policy) {
        // Copies the cron expression, expire duration and batch size into the enable request. The
        // reply value is discarded; orElseThrow serves only to detect an empty result.
        grpcSchedulerServiceStubProvider.execute((SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub.enableDataCleanupJob(
                SchedulerJobModel.DataCleanupJobEnableRequest.newBuilder()
                        .setCronExpression(policy.getCronExpression())
                        .setExpireDuration(policy.getExpireDuration())
                        .setBatchSize(policy.getBatchSize())
                        .build()))
                .orElseThrow(() -> SCHEDULER_SERVICE_IS_UNAVAILABLE);
    }

    @Override
    public void disable() {
        grpcSchedulerServiceStubProvider.execute((SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub stub) -> stub
                .disableDataCleanupJob(Empty.getDefaultInstance()))
                .orElseThrow(() -> SCHEDULER_SERVICE_IS_UNAVAILABLE);
    }

    /**
     * Arguments are passed positionally as enabled, cron expression, expire duration, batch size,
     * so they must keep the order of CleanupJobInfoUIDto's constructor.
     */
    private CleanupJobInfoUIDto getCleanupJobInfoUIDto(final SchedulerJobModel.DataCleanupJobInfo info) {
        return new CleanupJobInfoUIDto(
                info.getEnabled(),
                info.getCronExpression(),
                info.getExpireDuration(),
                info.getBatchSize()
        );
    }
}
