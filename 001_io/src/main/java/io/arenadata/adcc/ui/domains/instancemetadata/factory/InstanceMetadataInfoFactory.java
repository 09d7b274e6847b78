package io.arenadata.adcc.ui.domains.instancemetadata.factory;

import io.arenadata.adcc.ui.domains.instancemetadata.rest.dto.InstancesMetadataInfoUIDto;
import io.arenadata.discovery.RegistryApplicationModel;

import java.util.Collection;

/**
 * Builds the overview of system components from the applications the registry knows.
 */
public interface InstanceMetadataInfoFactory {

    InstancesMetadataInfoUIDto create(Collection<RegistryApplicationModel.Application> applications);
}
