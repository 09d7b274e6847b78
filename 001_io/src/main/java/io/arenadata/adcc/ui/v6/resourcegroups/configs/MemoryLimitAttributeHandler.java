/*
 * Ties MEMORY_LIMIT to its audit field and to the getters giving the stored value (ADB 6 config
 * row) and the requested one (update request). There is no validation of its own.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 6 MEMORY_LIMIT attribute (percent of the memory reserved for resource groups).
 */
@Component
public class MemoryLimitAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV6DaoDto, UpdateRequestResourceGroupV6Dto> {

    public MemoryLimitAttributeHandler() {
        // Note the different names: memoryLimit on the row, memLimit on the request.
        super(ResourceGroupConfigAttribute.MEMORY_LIMIT,
            AuditOperationFields.RESOURCE_GROUP_MEMORY_LIMIT,
            ResourceGroupConfigV6DaoDto::getMemoryLimit,
            UpdateRequestResourceGroupV6Dto::getMemLimit);
    }
}
