/*
 * Periodically refreshes every GrpcRegistryService bean it is given by calling updateStubs on each
 * of them, in parallel.
 */
package io.arenadata.adcc.ui.common.grpc.scheduler;

import io.arenadata.adcc.ui.common.grpc.service.GrpcRegistryService;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The grpc service scheduler.
 */
@Slf4j
@Component
@EnableScheduling
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class GrpcServiceScheduler {
    /**
     * Spring fills this with every GrpcRegistryService bean in the context.
     */
    Collection<GrpcRegistryService<?>> services;

    /**
     * With a fixed delay, each run starts the configured delay after the previous one finishes, so
     * runs never overlap.
     */
    @Scheduled(fixedDelayString = "${eureka.grpc.update-available-delay}")
    public void scheduleExecute() {
        try {
            // Services refresh concurrently. An exception from any of them is caught and logged,
            // so the task still runs on the next tick.
            services.parallelStream().forEach(GrpcRegistryService::updateStubs);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
