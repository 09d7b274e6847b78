/*
 * Server view of an instance: base fields copied from an existing record, nullable gRPC and HTTP
 * ports, the server's own load ratio, and its roles held as a single string. This per-server load
 * ratio sits beside the group total that LoadRatioWrapDto carries in the response.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import lombok.Getter;

@Getter
public class ServerInstanceMetadataInfo extends InstanceMetadataInfo {
    private final Integer grpcPort;
    private final Integer httpPort;
    private final LoadRatioInfoDto loadRatioInfo;
    private final String serverRoles;

    public ServerInstanceMetadataInfo(InstanceMetadataInfo dto,
                                      Integer grpcPort,
                                      Integer httpPort,
                                      LoadRatioInfoDto loadRatioInfo, String serverRoles) {
        super(dto);
        this.grpcPort = grpcPort;
        this.httpPort = httpPort;
        this.loadRatioInfo = loadRatioInfo;
        this.serverRoles = serverRoles;
    }
}
