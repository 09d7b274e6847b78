package io.arenadata.grpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * Builds plain-text gRPC channels. Every call on a channel gets a deadline, and calls failing with
 * UNAVAILABLE are retried.
 */
@Component
public class ManagedChannelFactory {

    /**
     * @param target     "host:port"
     * @param timeout    deadline of each call, in milliseconds
     * @param retryCount retries after the first attempt; 0 or less disables retries
     */
    public ManagedChannel create(String target, int timeout, int retryCount) {
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forTarget(target)
            .usePlaintext()
            .intercept(new DeadlineInterceptor(timeout));
        if (retryCount > 0) {
            builder.enableRetry()
                .maxRetryAttempts(retryCount + 1)
                .defaultServiceConfig(retryServiceConfig(retryCount + 1));
        } else {
            builder.disableRetry();
        }
        return builder.build();
    }

    /**
     * A service config applying the retry policy to every method of every service.
     */
    private static Map<String, ?> retryServiceConfig(int maxAttempts) {
        Map<String, Object> retryPolicy = Map.of(
            "maxAttempts", (double) maxAttempts,
            "initialBackoff", "0.1s",
            "maxBackoff", "1s",
            "backoffMultiplier", 2.0,
            "retryableStatusCodes", List.of("UNAVAILABLE"));
        return Map.of("methodConfig", List.of(Map.of(
            "name", List.of(Map.of()),
            "retryPolicy", retryPolicy)));
    }

    private record DeadlineInterceptor(int timeoutMs) implements ClientInterceptor {
        @Override
        public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                                   CallOptions callOptions, Channel next) {
            return next.newCall(method, callOptions.withDeadlineAfter(timeoutMs, TimeUnit.MILLISECONDS));
        }
    }
}
