/*
 * Adapts the IO limit attribute of a version 7 resource group config to the generic attribute
 * handler contract: it supplies the stored string for an update, builds per-tablespace audit diffs
 * and compares stored values. All parsing, serializing and comparing is delegated to
 * ResourceGroupIOLimitHelper, so the string format is defined there alone.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.resourcegroups.configs.AbstractResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupIOLimit;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class IOLimitAttributeHandler extends AbstractResourceGroupConfigAttributeHandler<ResourceGroupConfigV7DaoDto, UpdateRequestResourceGroupV7Dto> {

    private final ResourceGroupIOLimitHelper ioLimitHelper;

    public IOLimitAttributeHandler(final ResourceGroupIOLimitHelper ioLimitHelper) {
        // Hands the base class the attribute, its audit field and two getters: one for the stored
        // config value and one for the request list.
        super(ResourceGroupConfigAttribute.IO_LIMIT,
            AuditOperationFields.RESOURCE_GROUP_IO_LIMIT,
            ResourceGroupConfigV7DaoDto::getIoLimit,
            UpdateRequestResourceGroupV7Dto::getIoLimits);
        this.ioLimitHelper = ioLimitHelper;
    }

    @Override
    public String getValueForUpdate(UpdateRequestResourceGroupV7Dto updateRequestResourceGroupDto) {
        // Serializes the request list as given; in ResourceGroupConfigV7Handler the request passed
        // here already has its tablespaces substituted, and a null or empty list becomes "-1".
        return ioLimitHelper.toDatabaseValue(updateRequestResourceGroupDto.getIoLimits());
    }

    @Override
    public Collection<AuditDiffDto> generateAuditDiffs(int clusterId,
                                                       ResourceGroupConfigV7DaoDto currentResourceGroupConfig,
                                                       UpdateRequestResourceGroupV7Dto updateRequestResourceGroup) {
        Collection<ResourceGroupIOLimit> oldValue = ioLimitHelper.fromDatabaseValue(currentResourceGroupConfig.getIoLimit());
        // The new side runs the tablespace substitution again, which queries the cluster DAO, so
        // it is compared in the stored form rather than with the raw request names.
        Collection<ResourceGroupIOLimit> newValue = ioLimitHelper.updateRequestWithTablespaceOid(clusterId, updateRequestResourceGroup).getIoLimits();

        // Yields one diff per tablespace that was added, removed or changed; unchanged tablespaces
        // produce no entry.
        return ioLimitHelper.compareIOLimits(oldValue, newValue).stream()
            .map(pair -> new AuditDiffDto(getFields(), pair.getLeft(), pair.getRight()))
            .toList();
    }

    @Override
    public boolean isObjectsEqual(Object oldValue, Object newValue) {
        // Both values must be stored strings; any other type fails the cast with
        // ClassCastException.
        return ioLimitHelper.isIOLimitsEqual((String) oldValue, (String) newValue);
    }
}
