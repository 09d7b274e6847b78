package io.arenadata.adcc.ui.domains.instancemetadata.service.impl;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.adcc.ui.common.grpc.service.AbstractGrpcRegistryService;
import io.arenadata.discovery.RegistryApplicationServiceGrpc;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stubs of the registry's application service at the configured targets ("host:port", comma
 * separated). The scheduled stub refresh keeps the reachable ones.
 */
@Service
public class GrpcRegistryApplicationService
        extends AbstractGrpcRegistryService<RegistryApplicationServiceGrpc.RegistryApplicationServiceBlockingStub> {

    public GrpcRegistryApplicationService(
            final GrpcStubFactory<RegistryApplicationServiceGrpc.RegistryApplicationServiceBlockingStub> grpcStubFactory,
            @Value("${grpc.registry-targets}") final String targets) {
        super(grpcStubFactory, targets);
        // Checked once here so calls work before the first scheduled refresh.
        updateStubs();
    }

    /**
     * The registry has no health call of its own; a successful listing counts as healthy.
     */
    @Override
    protected void healthCheck(final RegistryApplicationServiceGrpc.RegistryApplicationServiceBlockingStub stub) {
        stub.getApplications(Empty.getDefaultInstance());
    }
}
