/*
 * Registers, as a Spring component, the handler for the ADB 7 MEMORY_LIMIT_MB resource group
 * attribute, configured entirely through its base class constructor.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 7 memory limit (in MB), written as the MEMORY_LIMIT setting.
 */
@Component
public class MemoryLimitMbAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV7DaoDto, UpdateRequestResourceGroupV7Dto> {

    public MemoryLimitMbAttributeHandler() {
        // The DAO row's getMemoryLimit and the request's getMemLimit are read as the same setting
        // despite their different names. This pairing is the only thing linking them to
        // MEMORY_LIMIT_MB.
        super(ResourceGroupConfigAttribute.MEMORY_LIMIT_MB,
            AuditOperationFields.RESOURCE_GROUP_MEMORY_LIMIT_MB,
            ResourceGroupConfigV7DaoDto::getMemoryLimit,
            UpdateRequestResourceGroupV7Dto::getMemLimit);
    }
}
