/*
 * Registers, as a Spring component, the handler for the ADB 7 CPU_WEIGHT resource group attribute,
 * configured entirely through its base class constructor.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 7 CPU_WEIGHT attribute.
 */
@Component
public class CpuWeightAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV7DaoDto, UpdateRequestResourceGroupV7Dto> {

    public CpuWeightAttributeHandler() {
        // Pairs the attribute with its audit field, the DAO row getter for the current weight and
        // the update request getter for the requested weight.
        super(ResourceGroupConfigAttribute.CPU_WEIGHT,
            AuditOperationFields.RESOURCE_GROUP_CPU_WEIGHT,
            ResourceGroupConfigV7DaoDto::getCpuWeight,
            UpdateRequestResourceGroupV7Dto::getCpuWeight);
    }
}
