/*
 * Adds the cluster a PXF service belongs to and its metrics endpoint string to the shared instance
 * fields. The constructor copies those shared fields from an existing base record.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import lombok.Getter;

@Getter
public class PxfServiceInstanceMetadataInfo extends InstanceMetadataInfo {
    private final String cluster;
    private final String metricsEndpoint;

    public PxfServiceInstanceMetadataInfo(InstanceMetadataInfo dto, String cluster, String metricsEndpoint) {
        super(dto);
        this.cluster = cluster;
        this.metricsEndpoint = metricsEndpoint;
    }
}
