/*
 * Extends the shared instance metadata with the agent's cluster name and its own load-ratio
 * figures. The constructor copies every base field out of an existing InstanceMetadataInfo, so
 * callers build the base record first and then wrap it.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import lombok.Getter;

@Getter
public class AgentInstanceMetadataInfo extends InstanceMetadataInfo {
    private final String clusterName;
    private final LoadRatioInfoDto loadRatioInfo;

    public AgentInstanceMetadataInfo(InstanceMetadataInfo dto,
                                     String clusterName,
                                     LoadRatioInfoDto loadRatioInfo) {
        super(dto);
        this.clusterName = clusterName;
        this.loadRatioInfo = loadRatioInfo;
    }
}
