/*
 * Applies resource group attribute changes one at a time and can undo them. For each handler,
 * updateRgConfigAttributeValues compares the stored and requested values. On a difference it
 * writes the new value through the DAO, stores a config audit row and appends a
 * CompletedRgConfigAttrValue to a collection the caller owns. revertUpdatedAttributes replays that
 * collection backwards with old and new values swapped, so callers keep one collection per update
 * and pass it to both the update calls and the revert.
 */
package io.arenadata.adcc.ui.resourcegroups.configs;

import com.google.common.collect.Lists;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDao;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDaoDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class ResourceGroupConfigHandlerSupport {
    private final AdbResourceGroupDao adbDao;
    private final ResourceGroupConfigAuditDao resourceGroupConfigAuditDao;
    /**
     * Handlers keyed by attribute; getSupportedHandlers returns them in the map's iteration order.
     */
    private final Map<ResourceGroupConfigAttribute, ResourceGroupConfigAttributeHandler> handlers;

    protected Collection<ResourceGroupConfigAttributeHandler> getSupportedHandlers() {
        return this.handlers.values();
    }

    @SuppressWarnings("unchecked")
    protected void updateRgConfigAttributeValues(
        ResourceGroupConfigAttributeHandler handler,
        UpdateRgConfigAttrDto updateRgConfigAttrDto,
        ResourceGroupConfigDaoDto currentRgConfigDto,
        UpdateRequestResourceGroupDto updateRequestResourceGroupDto,
        Collection<CompletedRgConfigAttrValue> completedRgConfigAttrValues) {
        final Object oldValue = handler.getCurrentValue(currentRgConfigDto);
        final Object newValue = handler.getValueForUpdate(updateRequestResourceGroupDto);
        // Equality follows the handler's own rule; when the values are equal, nothing is written,
        // audited or recorded for revert.
        if (handler.isObjectsEqual(oldValue, newValue)) {
            return;
        }
        this.updateRgConfig(
            updateRgConfigAttrDto,
            handler.getAttribute(),
            oldValue,
            newValue,
            completedRgConfigAttrValues
        );
    }

    protected void revertUpdatedAttributes(Collection<CompletedRgConfigAttrValue> completedRgAttrValues) {
        // Reversing a copy undoes the latest change first and leaves the caller's collection as it
        // was. For example, after A 10→20 and then B 5→7, B is set back to 5 before A goes back to
        // 10. Each revert step also writes its own audit row.
        Lists.reverse(new ArrayList<>(completedRgAttrValues))
            .forEach(resGroupAttrValue -> {
                log.info("Start rollback resource group config attr value: {}", resGroupAttrValue);
                updateRgConfigAttributeValue(
                    resGroupAttrValue.getUpdateRgConfigAttrDto(),
                    resGroupAttrValue.getRgConfigAttr(),
                    resGroupAttrValue.getNewValue(),
                    resGroupAttrValue.getOldValue()
                );
            });
    }

    protected ResourceGroupConfigDaoDto getResourceGroupById(int clusterId, int groupId) {
        // A missing group is reported as an IllegalArgumentException that names both ids.
        return adbDao.getResourceGroupById(clusterId, groupId)
            .orElseThrow(() -> new IllegalArgumentException(String.format(
                "Resource group config with groupId - %s and clusterId - %s doesn't exist", groupId, clusterId)));
    }

    private void updateRgConfig(UpdateRgConfigAttrDto updateRgConfigAttrDto,
                                ResourceGroupConfigAttribute rgConfigAttr,
                                Object oldValue,
                                Object newValue,
                                Collection<CompletedRgConfigAttrValue> completedRgAttrValues) {
        // The change is recorded for revert only after the write returns, so a write that throws
        // is not itself reverted.
        this.updateRgConfigAttributeValue(updateRgConfigAttrDto, rgConfigAttr, oldValue, newValue);
        log.info("Updated resource group config attribute {} for clusterId {}, groupId {}, from {} to {}",
            rgConfigAttr,
            updateRgConfigAttrDto.getClusterId(),
            updateRgConfigAttrDto.getGroupId(),
            oldValue,
            newValue);
        completedRgAttrValues.add(new CompletedRgConfigAttrValue(
            updateRgConfigAttrDto,
            rgConfigAttr,
            oldValue,
            newValue
        ));
    }

    private void updateRgConfigAttributeValue(UpdateRgConfigAttrDto updateRgConfigAttrDto,
                                              ResourceGroupConfigAttribute rgConfigAttr,
                                              Object oldValue,
                                              Object newValue) {
        // A null new value skips the DAO write but still records an audit row, and the same
        // happens when a revert restores a value that was originally null.
        if (newValue != null) {
            boolean invalidCpuSetState =
                rgConfigAttr.equals(ResourceGroupConfigAttribute.CPUSET) &&
                "-1".equals(newValue.toString());

            boolean invalidCpuRateLimitState =
                rgConfigAttr.equals(ResourceGroupConfigAttribute.CPU_RATE_LIMIT) &&
                Integer.valueOf(-1).equals(newValue);

            if (invalidCpuSetState || invalidCpuRateLimitState) {
                // "-1" values are not written to the database, only audited
            } else {
                adbDao.updateResourceGroupConfig(
                    updateRgConfigAttrDto.getClusterId(),
                    updateRgConfigAttrDto.getGroupName(),
                    rgConfigAttr,
                    newValue);
            }
        }
        resourceGroupConfigAuditDao.create(new ResourceGroupConfigAuditDaoDto(
            updateRgConfigAttrDto.getClusterId(),
            updateRgConfigAttrDto.getGroupId(),
            Timestamp.from(Instant.now(CommonConfiguration.SYSTEM_CLOCK)),
            updateRgConfigAttrDto.getGroupName(),
            rgConfigAttr.name(),
            oldValue != null ? oldValue.toString() : "",
            newValue != null ? newValue.toString() : "",
            updateRgConfigAttrDto.getUsername()
        ));
    }

    @Getter
    @RequiredArgsConstructor
    public static class CompletedRgConfigAttrValue {
        private final UpdateRgConfigAttrDto updateRgConfigAttrDto;
        private final ResourceGroupConfigAttribute rgConfigAttr;
        private final Object oldValue;
        private final Object newValue;
    }

    @Getter
    @RequiredArgsConstructor
    public static class UpdateRgConfigAttrDto {
        private final String username;
        private final int clusterId;
        private final int groupId;
        private final String groupName;
    }
}
