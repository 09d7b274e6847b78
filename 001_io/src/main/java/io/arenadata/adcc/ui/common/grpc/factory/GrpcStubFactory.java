package io.arenadata.adcc.ui.common.grpc.factory;

import java.util.Optional;

/**
 * Makes a gRPC stub for a target ("host:port"); empty when no channel could be opened.
 *
 * @param <T> the stub type
 */
public interface GrpcStubFactory<T> {
    Optional<T> get(String target);
}
