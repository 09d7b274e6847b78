/*
 * Lists the base URLs of the ADBM manager instances that the Eureka registry reports as UP.
 */
package io.arenadata.grpc.components;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import io.arenadata.adcc.common.model.ApplicationNames;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The running ADBM managers, as base URLs of their HTTP API, e.g. "http://host:8080".
 */
@Component
public class AdbmProvider extends AbstractComponentProvider {

    public AdbmProvider(EurekaClient eurekaClient) {
        super(eurekaClient);
    }

    public Collection<String> getComponents() {
        // An instance with its secure port enabled gets an https URL on that port, and any other
        // instance gets http on its plain port. An instance with both ports enabled is therefore
        // reached only over https.
        return getRunningInstances(ApplicationNames.ADBM_MANAGER).stream()
            .map(instance -> instance.isPortEnabled(InstanceInfo.PortType.SECURE)
                ? "https://" + instance.getHostName() + ":" + instance.getSecurePort()
                : "http://" + instance.getHostName() + ":" + instance.getPort())
            .toList();
    }
}
