/*
 * UI server view of an instance: base fields copied from an existing record, and boxed gRPC and
 * HTTP ports that may be null. The adbVersion field is a list of AdbClusterInfoDto objects, not a
 * single version string, and the list is stored exactly as passed in.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.ui.common.adb.service.dto.AdbClusterInfoDto;

import java.util.List;

import lombok.Getter;

@Getter
public class UIServerInstanceMetadataInfo extends InstanceMetadataInfo {
    private final Integer grpcPort;
    private final Integer httpPort;
    private final List<AdbClusterInfoDto> adbVersion;

    public UIServerInstanceMetadataInfo(InstanceMetadataInfo dto,
                                        Integer grpcPort,
                                        Integer httpPort,
                                        List<AdbClusterInfoDto> adbVersion) {
        super(dto);
        this.grpcPort = grpcPort;
        this.httpPort = httpPort;
        this.adbVersion = adbVersion;
    }
}
