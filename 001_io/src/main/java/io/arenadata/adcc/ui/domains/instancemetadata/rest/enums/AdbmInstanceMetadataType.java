/*
 * Maps each instance metadata kind to the string key it is stored under, read through the
 * Lombok-generated getValue(); the keys mix dotted, hyphenated and camel-case forms.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum AdbmInstanceMetadataType {
    HOST_NAME("hostName"),
    TYPE("type"),
    VERSION("version"),
    ADB_VERSION("adb-version"),
    GRPC_PORT("grpc.port"),
    HTTP_PORT("management.port"),
    STATUS("status"),
    SERVER_ROLES("server-roles"),
    ADB_STATUS("adb-status"),
    ADB_SEGMENT_ID("segmentId"),
    ADB_CLUSTER_NAME("cluster-name");

    private final String value;
}
