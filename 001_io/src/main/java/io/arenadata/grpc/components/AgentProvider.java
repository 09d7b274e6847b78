package io.arenadata.grpc.components;

import com.netflix.discovery.EurekaClient;

import io.arenadata.adcc.common.model.ApplicationNames;
import io.arenadata.adcc.common.util.StringUtil;

import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Finds the running agents of a cluster. An agent names its cluster in its metadata, and a
 * cluster's id is the hash of its lower-cased name.
 */
@Component
public class AgentProvider extends AbstractComponentProvider {

    public AgentProvider(EurekaClient eurekaClient) {
        super(eurekaClient);
    }

    /**
     * The gRPC target of a running agent of the cluster, which serves the ADB utility calls.
     *
     * @throws IllegalStateException when no running agent of the cluster publishes a gRPC port
     */
    public String getUtilityComponent(int clusterId) {
        return getRunningInstances(ApplicationNames.ADCC_AGENT).stream()
            .filter(instance -> Objects.equals(clusterId, StringUtil.getHashcodeFromLowerCaseString(
                instance.getMetadata().get(InstanceMetadataType.CLUSTER.getValue()))))
            .flatMap(instance -> getGrpcTarget(instance).stream())
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("No running agent for cluster with id " + clusterId));
    }
}
