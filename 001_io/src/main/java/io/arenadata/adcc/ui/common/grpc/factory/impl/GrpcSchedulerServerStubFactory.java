/*
 * Produces blocking stubs for the scheduler job service, taking timeout and retry count from the
 * grpc.timeout and grpc.retry-count properties at bean creation.
 */
package io.arenadata.adcc.ui.common.grpc.factory.impl;

import ADBCC.SchedulerJobServiceGrpc;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.grpc.ManagedChannelFactory;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GrpcSchedulerServerStubFactory extends AbstractGrpcFactory implements
        GrpcStubFactory<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> {

    public GrpcSchedulerServerStubFactory(@Value("${grpc.timeout}") int timeout,
                                          @Value("${grpc.retry-count}") int retryCount,
                                          final ManagedChannelFactory managedChannelFactory) {
        super(timeout, retryCount, managedChannelFactory);
    }

    @Override
    public Optional<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> get(String target) {
        try {
            return Optional.of(SchedulerJobServiceGrpc.newBlockingStub(getChannel(target)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }
}
