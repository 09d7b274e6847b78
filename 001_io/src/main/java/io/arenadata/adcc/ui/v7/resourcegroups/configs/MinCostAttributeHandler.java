/*
 * Registers, as a Spring component, the handler for the ADB 7 MIN_COST resource group attribute,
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
 * Handles the ADB 7 MIN_COST attribute.
 */
@Component
public class MinCostAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV7DaoDto, UpdateRequestResourceGroupV7Dto> {

    public MinCostAttributeHandler() {
        // Pairs the attribute with its audit field, the DAO row getter for the current cost and
        // the update request getter for the requested cost.
        super(ResourceGroupConfigAttribute.MIN_COST,
            AuditOperationFields.RESOURCE_GROUP_MIN_COST,
            ResourceGroupConfigV7DaoDto::getMinCost,
            UpdateRequestResourceGroupV7Dto::getMinCost);
    }
}
