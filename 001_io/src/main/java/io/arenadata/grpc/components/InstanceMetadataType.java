package io.arenadata.grpc.components;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Keys of the metadata that the application instances publish in the service registry.
 */
@Getter
@RequiredArgsConstructor
public enum InstanceMetadataType {
    NAME("name"),
    VERSION("version"),
    STATUS("status"),
    /**
     * Name of the ADB cluster an agent or PXF service belongs to.
     */
    CLUSTER("cluster"),
    GRPC_PORT("grpc.port"),
    HTTP_PORT("management.port"),
    SERVER_ROLES("server-roles"),
    /**
     * JSON list of the ADB cluster versions a UI server sees.
     */
    ADB_VERSION("adb-version");

    private final String value;
}
