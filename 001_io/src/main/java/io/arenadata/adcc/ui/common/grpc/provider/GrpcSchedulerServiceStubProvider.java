/*
 * Maintains a pool of scheduler-job stubs keyed by target address and routes calls to the first
 * one that answers. Construction runs one refresh, and GrpcServiceScheduler triggers later ones. A
 * refresh creates stubs for newly listed targets from the scheduler server provider, then evicts
 * and shuts the channel of each stub whose health check throws. Because execute and updateStubs
 * are both synchronized, a call through execute waits for any refresh in progress and blocks
 * refreshes while it runs.
 */
package io.arenadata.adcc.ui.common.grpc.provider;

import ADBCC.SchedulerJobServiceGrpc;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.adcc.ui.common.grpc.service.GrpcRegistryService;
import io.arenadata.grpc.components.SchedulerServerProvider;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * The grpc scheduler service stub provider
 */
@Slf4j
@Component
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class GrpcSchedulerServiceStubProvider implements GrpcRegistryService<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> {
    SchedulerServerProvider schedulerServerProvider;
    GrpcStubFactory<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> grpcStubFactory;
    /**
     * One stub per target string. An entry lives until its health check fails, whether or not its
     * target is still listed.
     */
    Map<String, SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> availableStubs;

    /**
     * Instantiates a new Grpc scheduler service stub provider.
     *
     * @param schedulerServerProvider the scheduler server provider
     * @param grpcStubFactory         the grpc stub factory
     */
    public GrpcSchedulerServiceStubProvider(
            final SchedulerServerProvider schedulerServerProvider,
            final GrpcStubFactory<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub> grpcStubFactory
    ) {
        this.schedulerServerProvider = schedulerServerProvider;
        this.grpcStubFactory = grpcStubFactory;
        this.availableStubs = new HashMap<>();
        // Builds and health-checks the initial stubs before the bean is used.
        updateStubs();
    }

    @Override
    public synchronized <O> Optional<O> execute(final Function<SchedulerJobServiceGrpc.SchedulerJobServiceBlockingStub, O> func) {
        // Stubs are called lazily in map order until one returns non-null. For example, if the
        // first stub throws a non-INTERNAL StatusRuntimeException and the second returns a job
        // result, that result is returned. When nothing succeeds, the Optional is empty.
        return availableStubs.values().stream()
                .map(stub -> {
                    try {
                        return func.apply(stub);
                    } catch (StatusRuntimeException e) {
                        // INTERNAL errors end the whole call as IllegalStateException, carrying
                        // the server's description or the text "Internal error". Other gRPC
                        // statuses move on to the next stub.
                        if (Status.INTERNAL.getCode().equals(e.getStatus().getCode())) {
                            throw new IllegalStateException(Optional.ofNullable(e.getStatus().getDescription())
                                    .orElse("Internal error"));
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        // Non-gRPC failures are only logged at debug level, and the loop continues
                        // with the next stub.
                        log.debug(e.getMessage(), e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .findFirst();
    }

    @Override
    public synchronized void updateStubs() {
        // These are plain target strings, used directly as map keys and factory input.
        Collection<String> targets = schedulerServerProvider.getComponents();

        // Existing keys are skipped, so a working stub is reused rather than recreated. A target
        // the factory cannot build is retried on the next refresh.
        targets.stream()
                .filter(target -> !availableStubs.containsKey(target))
                .forEach(target -> grpcStubFactory.get(target)
                        .ifPresent(stub -> availableStubs.put(target, stub)));

        // Each stub, new or old, must pass healthCheck to stay. On failure its channel is shut
        // down and the entry is dropped, so discovery can replace it with a fresh stub later.
        availableStubs.values().removeIf(stub -> {
            try {
                stub.healthCheck(Empty.getDefaultInstance());
                return false;
            } catch (Exception e) {
                ((ManagedChannel) stub.getChannel()).shutdown();
                return true;
            }
        });
    }
}
