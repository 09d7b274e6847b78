/*
 * Scheduler view of an instance: the shared base fields, copied from an existing record, plus gRPC
 * and HTTP ports and this scheduler's export counter. The ports are boxed Integer values, so
 * either may be null.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.common.dto.ExportCounterDto;

import lombok.Getter;

@Getter
public class SchedulerInstanceMetadataInfo extends InstanceMetadataInfo {
    private final Integer grpcPort;
    private final Integer httpPort;
    private final ExportCounterDto exportCounterDto;

    public SchedulerInstanceMetadataInfo(InstanceMetadataInfo dto, Integer grpcPort,
                                         Integer httpPort,
                                         ExportCounterDto exportCounterDto) {
        super(dto);
        this.grpcPort = grpcPort;
        this.httpPort = httpPort;
        this.exportCounterDto = exportCounterDto;
    }
}
