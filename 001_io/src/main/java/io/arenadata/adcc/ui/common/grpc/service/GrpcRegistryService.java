package io.arenadata.adcc.ui.common.grpc.service;

import java.util.Optional;
import java.util.function.Function;

/**
 * Keeps stubs of the instances of one gRPC service and runs calls on an available one.
 *
 * @param <T> the stub type
 */
public interface GrpcRegistryService<T> {
    /**
     * Runs the call on the available stubs until one gives a non-null result; empty when none does.
     */
    <O> Optional<O> execute(Function<T, O> func);

    /**
     * Refreshes the set of available stubs (discovery and health check).
     */
    void updateStubs();
}
