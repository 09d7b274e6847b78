/*
 * Writes GUC settings to a cluster over gRPC through the utility component that AgentProvider
 * gives for that cluster. Each public call makes a blocking stub and sends one gucWrite request
 * per setting. It then sends a single adbReload and shuts the stub's channel down. Any failure in
 * the writes or the reload is logged, the channel is shut down, and the error is rethrown as
 * SetClusterGucCommandException carrying only the original message.
 */
package io.arenadata.adcc.ui.common.adb.service.impl;

import ADBCC.AdbUtilityServiceGrpc;
import ADBCC.adbUtilityService.AdbUtilityServiceModel;

import com.google.protobuf.Empty;

import io.arenadata.adcc.ui.common.adb.service.AdbUtilityService;
import io.arenadata.adcc.ui.common.exception.SetClusterGucCommandException;
import io.arenadata.adcc.ui.common.grpc.factory.GrpcStubFactory;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.grpc.components.AgentProvider;
import io.grpc.ManagedChannel;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AdbUtilityServiceImpl implements AdbUtilityService {

    private final GrpcStubFactory<AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub> grpcStubFactory;
    private final AgentProvider agentProvider;

    @Override
    public void writeGuc(ClusterDto cluster, String name, String value) {
        // The stub is created outside the try, so a missing utility service ends the call with
        // getStub's IllegalStateException rather than SetClusterGucCommandException.
        AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub stub = getStub(cluster);
        try {
            write(stub, name, value);
            // Reload is sent only after the write has succeeded, so that the written value is
            // applied.
            stub.adbReload(Empty.getDefaultInstance());
            ((ManagedChannel) stub.getChannel()).shutdownNow();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            ((ManagedChannel) stub.getChannel()).shutdownNow();
            throw new SetClusterGucCommandException(e.getMessage());

        }
    }

    @Override
    public void writeGuc(ClusterDto cluster, Map<String, String> gucs) {
        AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub stub = getStub(cluster);
        try {
            // Writes go out in the map's iteration order, and the first failure stops the loop.
            // Settings already written stay written, but no reload is sent. An empty map sends no
            // writes and still sends a reload.
            gucs.forEach((key, value) -> write(stub, key, value));
            stub.adbReload(Empty.getDefaultInstance());
            ((ManagedChannel) stub.getChannel()).shutdownNow();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            ((ManagedChannel) stub.getChannel()).shutdownNow();
            throw new SetClusterGucCommandException(e.getMessage());
        }
    }

    private static void write(AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub stub, String name, String value) {

        stub.gucWrite(
                AdbUtilityServiceModel.GUCWriteRequest.newBuilder()
                        .setName(name)
                        .setValue(value)
                        .build()
        );
    }

    private AdbUtilityServiceGrpc.AdbUtilityServiceBlockingStub getStub(ClusterDto cluster) {
        // Looks up the utility component by cluster id and asks the factory for a stub. An empty
        // result throws IllegalStateException, whose message names the cluster.
        return grpcStubFactory.get(agentProvider.getUtilityComponent(cluster.getId()))
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Adb utility service for cluster %s doesn\u2019t exist", cluster.getName())));
    }

}
