/*
 * Creates blocking stubs for the registry application service, passing the grpc.timeout and
 * grpc.retry-count properties injected by Spring on to the base channel settings.
 */
package io.arenadata.adcc.ui.common.grpc.factory.impl;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.discovery.RegistryApplicationServiceGrpc;
import io.arenadata.grpc.ManagedChannelFactory;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GrpcRegistryApplicationStubFactory extends AbstractGrpcFactory implements
        GrpcStubFactory<RegistryApplicationServiceGrpc.RegistryApplicationServiceBlockingStub> {

    public GrpcRegistryApplicationStubFactory(
            @Value("${grpc.timeout}") int timeout,
            @Value("${grpc.retry-count}") int retryCount,
            final ManagedChannelFactory managedChannelFactory
    ) {
        super(timeout, retryCount, managedChannelFactory);
    }

    @Override
    public Optional<RegistryApplicationServiceGrpc.RegistryApplicationServiceBlockingStub> get(final String target) {
        try {
            return Optional.of(RegistryApplicationServiceGrpc.newBlockingStub(getChannel(target)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }
}
