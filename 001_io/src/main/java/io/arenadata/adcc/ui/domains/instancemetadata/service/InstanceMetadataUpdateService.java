package io.arenadata.adcc.ui.domains.instancemetadata.service;

/**
 * Refreshes the metadata this instance publishes in the registry.
 */
public interface InstanceMetadataUpdateService {

    void update();
}
