/*
 * Ties MEMORY_SHARED_QUOTA to its audit field and to the getters giving the stored value from the
 * ADB 6 config row and the requested one from the update request. There is no validation of its
 * own.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 6 MEMORY_SHARED_QUOTA attribute.
 */
@Component
public class MemorySharedQuotaAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV6DaoDto, UpdateRequestResourceGroupV6Dto> {

    public MemorySharedQuotaAttributeHandler() {
        // The row getter is getMemorySharedQuota and the request getter is getMemSharedQuota.
        super(ResourceGroupConfigAttribute.MEMORY_SHARED_QUOTA,
            AuditOperationFields.RESOURCE_GROUP_MEMORY_SHARED_QUOTA,
            ResourceGroupConfigV6DaoDto::getMemorySharedQuota,
            UpdateRequestResourceGroupV6Dto::getMemSharedQuota);
    }
}
