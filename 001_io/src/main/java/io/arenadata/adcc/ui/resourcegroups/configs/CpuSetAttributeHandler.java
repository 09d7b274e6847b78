package io.arenadata.adcc.ui.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import org.springframework.stereotype.Component;

/**
 * Handles the CPUSET attribute, the same on ADB 6 and ADB 7. A cpuSet of -1 is audited but not
 * written: the group's CPU limit replaces the reserved cores.
 */
@Component
public class CpuSetAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigDaoDto, UpdateRequestResourceGroupDto> {

    public CpuSetAttributeHandler() {
        super(ResourceGroupConfigAttribute.CPUSET,
            AuditOperationFields.RESOURCE_GROUP_CPUSET,
            ResourceGroupConfigDaoDto::getCpuSet,
            UpdateRequestResourceGroupDto::getCpuSet);
    }
}
