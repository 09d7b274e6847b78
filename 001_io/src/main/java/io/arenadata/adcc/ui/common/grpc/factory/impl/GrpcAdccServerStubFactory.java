/*
 * Builds blocking stubs for the update service, with timeout and retry count taken from the
 * grpc.timeout and grpc.retry-count properties when Spring creates the bean.
 */
package io.arenadata.adcc.ui.common.grpc.factory.impl;

import ADBCC.AdccUpdateServiceGrpc;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.grpc.ManagedChannelFactory;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class GrpcAdccServerStubFactory extends AbstractGrpcFactory implements
        GrpcStubFactory<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> {

    public GrpcAdccServerStubFactory(@Value("${grpc.timeout}") int timeout,
                                     @Value("${grpc.retry-count}") int retryCount,
                                     final ManagedChannelFactory managedChannelFactory) {
        super(timeout, retryCount, managedChannelFactory);
    }

    @Override
    public Optional<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> get(String target) {
        try {
            return Optional.of(AdccUpdateServiceGrpc.newBlockingStub(getChannel(target)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }
}
