package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import lombok.Data;

/**
 * An ADBM agent: host name from its metadata, "host:grpcPort" address, version and ADB cluster.
 */
@Data
public class AdbmAgentInstanceMetadataInfo {
    private final String hostName;
    private final String address;
    private final String version;
    private final String clusterName;
}
