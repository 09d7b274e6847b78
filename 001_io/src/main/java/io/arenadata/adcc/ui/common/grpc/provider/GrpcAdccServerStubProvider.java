/*
 * Keeps blocking stubs for the update-service servers in a map keyed by target address, and runs
 * calls against them. The constructor fills the map once through updateStubs, and
 * GrpcServiceScheduler calls updateStubs again on each of its runs. A refresh first adds stubs for
 * targets the server provider lists that have no entry yet. It then removes every stub whose
 * health check throws and shuts that stub's channel. Both public methods are synchronized on the
 * instance, so execute never iterates the map while a refresh is changing it.
 */
package io.arenadata.adcc.ui.common.grpc.provider;

import ADBCC.AdccUpdateServiceGrpc;
import ADBCC.discovery.DiscoveryModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.adcc.ui.common.grpc.service.GrpcRegistryService;
import io.arenadata.grpc.components.AdccServerProvider;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * The grpc adcc server stub provider.
 */
@Slf4j
@Component
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@Getter
public class GrpcAdccServerStubProvider implements
        GrpcRegistryService<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> {
    AdccServerProvider adccServerProvider;
    GrpcStubFactory<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> grpcStubFactory;
    /**
     * Keyed by the discovery target string. A target keeps its stub across refreshes until that
     * stub fails a health check.
     */
    Map<String, AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> availableStubs;

    /**
     * Instantiates a new Grpc adcc server stub provider.
     *
     * @param adccServerProvider the adcc server provider
     * @param grpcStubFactory    the grpc stub factory
     */
    public GrpcAdccServerStubProvider(
            AdccServerProvider adccServerProvider,
            final GrpcStubFactory<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub> grpcStubFactory
    ) {
        this.adccServerProvider = adccServerProvider;
        this.grpcStubFactory = grpcStubFactory;
        this.availableStubs = new HashMap<>();
        // Runs a full refresh while the bean is being built, so health checks are made at startup
        // and execute has stubs to try on its first call.
        updateStubs();
    }

    @Override
    public synchronized <O> Optional<O> execute(final Function<AdccUpdateServiceGrpc.AdccUpdateServiceBlockingStub, O> func) {
        // Stubs are tried one at a time in HashMap order, and findFirst stops at the first
        // non-null result. With stubs A and B, if A fails with UNAVAILABLE and B returns a value,
        // B's value is returned. If every stub fails or the map is empty, the result is
        // Optional.empty().
        return availableStubs.values().stream()
                .map(stub -> {
                    try {
                        return func.apply(stub);
                    } catch (StatusRuntimeException e) {
                        // An INTERNAL status is not treated as a reason to try another server. It
                        // is rethrown as IllegalStateException with the status description, or
                        // "Internal error" when there is none, and the remaining stubs are
                        // skipped.
                        if (Status.INTERNAL.getCode().equals(e.getStatus().getCode())) {
                            throw new IllegalStateException(Optional.ofNullable(e.getStatus().getDescription())
                                    .orElse("Internal error"));
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        // Any other exception is logged at debug level and yields null, so the
                        // next stub is tried. A func that itself returns null is also passed over.
                        log.debug(e.getMessage(), e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .findFirst();
    }

    @Override
    public synchronized void updateStubs() {
        // Only targets without an entry get a new stub. If the factory returns empty for a target,
        // that target is left out until a later refresh tries again.
        adccServerProvider.getComponents().stream()
                .map(DiscoveryModel.BackendServer::getTarget)
                .filter(target -> !availableStubs.containsKey(target))
                .forEach(target -> grpcStubFactory.get(target)
                        .ifPresent(stub -> availableStubs.put(target, stub)));

        // The health check also covers stubs added just above. A target that fails is removed here
        // but gets a fresh stub on the next refresh if discovery still lists it. A healthy target
        // that discovery no longer lists stays in the map.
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
