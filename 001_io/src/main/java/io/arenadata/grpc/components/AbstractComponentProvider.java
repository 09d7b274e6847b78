package io.arenadata.grpc.components;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;
import com.netflix.discovery.shared.Application;

import io.arenadata.adcc.common.model.ApplicationNames;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

/**
 * Finds running instances of an application in the Eureka registry.
 */
@RequiredArgsConstructor
abstract class AbstractComponentProvider {
    private final EurekaClient eurekaClient;

    /**
     * The instances in status UP; empty when the application is not registered.
     */
    protected List<InstanceInfo> getRunningInstances(ApplicationNames application) {
        return Optional.ofNullable(eurekaClient.getApplication(application.getValue()))
            .map(Application::getInstances)
            .orElseGet(List::of)
            .stream()
            .filter(instance -> instance.getStatus() == InstanceInfo.InstanceStatus.UP)
            .toList();
    }

    /**
     * "host:port" of the instance's gRPC server; empty when it publishes no gRPC port.
     */
    protected Optional<String> getGrpcTarget(InstanceInfo instance) {
        return Optional.ofNullable(instance.getMetadata().get(InstanceMetadataType.GRPC_PORT.getValue()))
            .map(port -> instance.getHostName() + ":" + port);
    }
}
