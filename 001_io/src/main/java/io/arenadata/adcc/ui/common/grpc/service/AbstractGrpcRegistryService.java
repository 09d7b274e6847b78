/*
 * Serves as the base for registries built from a fixed, comma-separated target list. The
 * constructor creates one stub per target up front. updateStubs then moves stubs into and out of
 * the available set according to the subclass's healthCheck, and execute calls stubs only from
 * that set. Stubs are never recreated and channels are never shut down, so a stub that fails a
 * check can later return. Locking uses the availableStubs map as its monitor, not the instance.
 */
package io.arenadata.adcc.ui.common.grpc.service;

import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

/**
 * The abstract grpc registry service.
 *
 * @param <T> the grpc stub type
 */
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public abstract class AbstractGrpcRegistryService<T> implements GrpcRegistryService<T> {
    GrpcStubFactory<T> grpcStubFactory;
    /**
     * All stubs created at construction, keyed by trimmed target. The map is not changed
     * afterwards.
     */
    Map<String, T> stubs;
    /**
     * The subset of stubs that passed their most recent health check. Every read and write happens
     * while holding this map's monitor.
     */
    Map<String, T> availableStubs = new HashMap<>();

    /**
     * Instantiates a new Abstract grpc registry service.
     *
     * @param grpcStubFactory the grpc stub factory
     * @param targets         the targets
     */
    protected AbstractGrpcRegistryService(
            final GrpcStubFactory<T> grpcStubFactory,
            final String targets
    ) {
        this.grpcStubFactory = grpcStubFactory;
        // Set.of throws IllegalArgumentException if the split yields the same string twice, as in
        // "a,a".
        this.stubs = getStubs(Set.of(targets.split(",")));
    }

    /**
     * Execute optional.
     *
     * @param <O>  the output type
     * @param func the grpc call
     * @return the optional result
     */
    @Override
    public <O> Optional<O> execute(final Function<T, O> func) {
        // The available stubs are copied under the lock and called outside it, so slow remote
        // calls do not hold up updateStubs, and a concurrent refresh cannot disturb the iteration.
        final Collection<T> snapshot;
        synchronized (availableStubs) {
            snapshot = new ArrayList<>(availableStubs.values());
        }
        // Stubs are tried in order until one returns non-null. Every StatusRuntimeException,
        // including INTERNAL, is silently treated as a miss. If no stub succeeds, the result is
        // Optional.empty().
        return snapshot.stream()
                .map(stub -> {
                    try {
                        return func.apply(stub);
                    } catch (StatusRuntimeException ignored) {
                        return null;
                    } catch (Exception e) {
                        // Other exceptions are logged at debug level and also count as a miss.
                        log.debug(e.getMessage(), e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .findAny();
    }

    /**
     * Update stubs.
     */
    @Override
    public void updateStubs() {
        // The lock is held for both passes, so execute never copies a half-updated set.
        synchronized (availableStubs) {
            // The first pass drops available stubs whose healthCheck now throws.
            availableStubs.values().removeIf(stub -> {
                try {
                    healthCheck(stub);
                    return false;
                } catch (Exception e) {
                    return true;
                }
            });
            // The second pass re-admits stubs not currently available that pass a check, including
            // any dropped just above. Suppose A is available and B is not: if A fails, it is
            // removed; if B passes, it is added; A is then checked again and re-added if it now
            // passes.
            stubs.entrySet().stream()
                    .filter(entry -> !availableStubs.containsKey(entry.getKey()))
                    .filter(entry -> {
                        try {
                            healthCheck(entry.getValue());
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    })
                    .forEach(entry -> availableStubs.put(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Health check.
     *
     * @param stub the grpc stub
     */
    protected abstract void healthCheck(T stub);

    /**
     * Get stubs map.
     *
     * @param targets the targets
     * @return the map of stubs
     */
    private Map<String, T> getStubs(final Collection<String> targets) {
        // A target for which the factory returns empty is omitted and is never retried, since this
        // map is built only once.
        Map<String, T> result = new HashMap<>();
        targets.stream()
                .distinct()
                .map(String::trim)
                .forEach(target -> grpcStubFactory.get(target)
                        .ifPresent(stub -> result.put(target, stub)));
        return result;
    }
}
