/*
 * Registers a Spring component that links the CONCURRENCY attribute to its audit field and to two
 * getters: one reads the stored value and one reads the requested value. The shared base class
 * does the rest of the work.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import org.springframework.stereotype.Component;

/**
 * Handles the CONCURRENCY attribute, the same on ADB 6 and ADB 7.
 */
@Component
public class ConcurrencyAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigDaoDto, UpdateRequestResourceGroupDto> {

    public ConcurrencyAttributeHandler() {
        // The argument order matters: attribute, then audit field, then the reader for the stored
        // config, then the reader for the update request.
        super(ResourceGroupConfigAttribute.CONCURRENCY,
            AuditOperationFields.RESOURCE_GROUP_CONCURRENCY,
            ResourceGroupConfigDaoDto::getConcurrency,
            UpdateRequestResourceGroupDto::getConcurrency);
    }
}
