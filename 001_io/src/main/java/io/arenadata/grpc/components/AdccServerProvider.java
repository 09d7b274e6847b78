/*
 * Lists the running ADCC server instances from Eureka as DiscoveryModel.BackendServer messages,
 * each carrying that instance's gRPC target.
 */
package io.arenadata.grpc.components;

import ADBCC.discovery.DiscoveryModel;

import com.netflix.discovery.EurekaClient;

import io.arenadata.adcc.common.model.ApplicationNames;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The running ADCC servers, as gRPC targets.
 */
@Component
public class AdccServerProvider extends AbstractComponentProvider {

    public AdccServerProvider(EurekaClient eurekaClient) {
        super(eurekaClient);
    }

    public Collection<DiscoveryModel.BackendServer> getComponents() {
        // An instance that publishes no gRPC port yields an empty Optional and is dropped. The
        // result can therefore be shorter than the number of running instances.
        return getRunningInstances(ApplicationNames.ADCC_SERVER).stream()
            .flatMap(instance -> getGrpcTarget(instance).stream())
            .map(target -> DiscoveryModel.BackendServer.newBuilder().setTarget(target).build())
            .toList();
    }
}
