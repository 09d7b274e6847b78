package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;

import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Handles the ADB 6 CPU_RATE_LIMIT attribute. A group is limited either by a CPU rate or by
 * reserved cores (cpuSet), and the other one is -1.
 */
@Component
public class CpuRateLimitAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV6DaoDto, UpdateRequestResourceGroupV6Dto> {

    private static final int NOT_SET = -1;

    public CpuRateLimitAttributeHandler() {
        super(ResourceGroupConfigAttribute.CPU_RATE_LIMIT,
            AuditOperationFields.RESOURCE_GROUP_CPU_RATE_LIMIT,
            ResourceGroupConfigV6DaoDto::getCpuRateLimit,
            UpdateRequestResourceGroupV6Dto::getCpuRateLimit);
    }

    /**
     * A value the request leaves out keeps its stored value. Exactly one of the CPU rate limit and
     * the cpuSet must be -1.
     */
    @Override
    public void validate(ResourceGroupConfigV6DaoDto entity, UpdateRequestResourceGroupV6Dto configDto) {
        int cpuRateLimit = Objects.requireNonNullElse(configDto.getCpuRateLimit(), entity.getCpuRateLimit());
        String cpuSet = Objects.requireNonNullElse(configDto.getCpuSet(), entity.getCpuSet());
        boolean noCpuRateLimit = cpuRateLimit == NOT_SET;
        boolean noCpuSet = String.valueOf(NOT_SET).equals(cpuSet);
        if (noCpuRateLimit && noCpuSet) {
            throw new IllegalArgumentException("Either cpuRateLimit or cpuSet must be set");
        }
        if (!noCpuRateLimit && !noCpuSet) {
            throw new IllegalArgumentException("cpuRateLimit and cpuSet can't be set together: one of them must be -1");
        }
    }
}
