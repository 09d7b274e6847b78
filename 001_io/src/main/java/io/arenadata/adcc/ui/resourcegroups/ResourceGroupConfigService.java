package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import java.util.Collection;

/**
 * Reads and changes the resource group settings of one cluster. The configs are returned as the
 * ADB rows; each version's controller maps them to its own DTO.
 */
public interface ResourceGroupConfigService {

    Collection<ResourceGroupConfigDaoDto> getAll(int clusterId, ResourceGroupConfigCriteriaDto criteriaDto);

    /**
     * Throws IllegalArgumentException when the cluster has no group with this id.
     */
    ResourceGroupConfigDaoDto get(int clusterId, int groupId);

    /**
     * Applies the request as the given user and returns the config as stored afterwards.
     */
    ResourceGroupConfigDaoDto update(int clusterId, int groupId, String username,
                                     UpdateRequestResourceGroupDto updateRequestResourceGroupDto);
}
