/*
 * Lists the gRPC targets of the scheduler instances that Eureka reports as UP.
 */
package io.arenadata.grpc.components;

import com.netflix.discovery.EurekaClient;

import io.arenadata.adcc.common.model.ApplicationNames;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The running schedulers, as gRPC targets ("host:port").
 */
@Component
public class SchedulerServerProvider extends AbstractComponentProvider {

    public SchedulerServerProvider(EurekaClient eurekaClient) {
        super(eurekaClient);
    }

    public Collection<String> getComponents() {
        // A scheduler without a gRPC port is skipped rather than failing the call. With no running
        // schedulers, the list is empty.
        return getRunningInstances(ApplicationNames.ADCC_SCHEDULER).stream()
            .flatMap(instance -> getGrpcTarget(instance).stream())
            .toList();
    }
}
