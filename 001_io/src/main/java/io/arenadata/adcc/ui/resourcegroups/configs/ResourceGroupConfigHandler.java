package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.common.StorageVersionDependent;

import java.util.Optional;

/**
 * Applies a resource group config update for the storage versions it supports.
 */
public interface ResourceGroupConfigHandler extends StorageVersionDependent {

    /**
     * Writes the changed attributes and returns the config as stored afterwards. Empty when no
     * handler serves the cluster.
     */
    Optional<ResourceGroupConfigDaoDto> update(int clusterId,
                                               int groupId,
                                               String username,
                                               UpdateRequestResourceGroupDto updateRequestResourceGroupDto);
}
