/*
 * Supplies blocking stubs for the utility service on agents, configured from the grpc.timeout and
 * grpc.retry-count properties that Spring injects into the constructor.
 */
package io.arenadata.adcc.ui.common.grpc.factory.impl;

import ADBCC.AdbUtilityServiceGrpc;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.grpc.ManagedChannelFactory;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GrpcAgentStubFactory extends AbstractGrpcFactory implements
        GrpcStubFactory<AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub> {

    public GrpcAgentStubFactory(@Value("${grpc.timeout}") int timeout,
                                @Value("${grpc.retry-count}") int retryCount,
                                final ManagedChannelFactory managedChannelFactory) {
        super(timeout, retryCount, managedChannelFactory);
    }

    @Override
    public Optional<AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub> get(final String target) {
        try {
            return Optional.of(AdbUtilityServiceGrpc.newBlockingStub(getChannel(target)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }
}
