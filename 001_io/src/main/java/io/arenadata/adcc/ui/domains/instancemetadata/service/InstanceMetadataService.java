package io.arenadata.adcc.ui.domains.instancemetadata.service;

import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.discovery.RegistryApplicationModel;

import java.util.Collection;
import java.util.List;

/**
 * Registered system components as the registry reports them.
 */
public interface InstanceMetadataService {

    /**
     * The overview, with only the parts the given authorities may see.
     */
    InstancesMetadataInfoUIDto getInstancesMetadata(List<String> authorities);

    /**
     * Registered instances of the ADCC agent.
     */
    Collection<RegistryApplicationModel.Application.Instance> getAgentInstancesMetadata();
}
