/*
 * Binds MEMORY_SPILL_RATIO to its audit field and getters, and adds a cross-field check. The check
 * reads the memory limit and the spill ratio, each from the request when present and from the
 * stored row otherwise.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;

import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 6 MEMORY_SPILL_RATIO attribute. A group without a memory limit (0) must have a
 * spill ratio of 0.
 */
@Component
public class MemorySpillRatioAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV6DaoDto, UpdateRequestResourceGroupV6Dto> {

    public MemorySpillRatioAttributeHandler() {
        super(ResourceGroupConfigAttribute.MEMORY_SPILL_RATIO,
            AuditOperationFields.RESOURCE_GROUP_MEMORY_SPILL_RATIO,
            ResourceGroupConfigV6DaoDto::getMemorySpillRatio,
            UpdateRequestResourceGroupV6Dto::getMemSpillRatio);
    }

    /**
     * A value the request leaves out keeps its stored value.
     */
    @Override
    public void validate(ResourceGroupConfigV6DaoDto entity, UpdateRequestResourceGroupV6Dto configDto) {
        // Example: stored limit 20 and spill 10. A request setting only memLimit to 0 gives
        // memoryLimit 0 and memorySpillRatio 10, which throws.
        int memoryLimit = Objects.requireNonNullElse(configDto.getMemLimit(), entity.getMemoryLimit());
        int memorySpillRatio = Objects.requireNonNullElse(configDto.getMemSpillRatio(), entity.getMemorySpillRatio());
        // A non-zero limit allows any spill ratio here; only the zero-limit case is rejected.
        if (memoryLimit == 0 && memorySpillRatio != 0) {
            throw new IllegalArgumentException("memSpillRatio must be 0 when memLimit is 0");
        }
    }
}
