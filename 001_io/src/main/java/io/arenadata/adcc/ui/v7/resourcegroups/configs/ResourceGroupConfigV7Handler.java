/*
 * Applies an update request to a version 7 resource group configuration: it resolves tablespace
 * identifiers in the IO limits, validates the request with every registered attribute handler,
 * skips writing when nothing differs, then lets each handler write its attribute. If any handler
 * fails, the values recorded so far are handed to the revert step and the error is rethrown, so
 * callers get either a freshly read config or an exception.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import static io.arenadata.common.StorageVersion.ADB_7;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDao;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigHandlerSupport;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;
import io.arenadata.common.StorageVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ResourceGroupConfigV7Handler extends ResourceGroupConfigHandlerSupport implements ResourceGroupConfigHandler {

    private final ResourceGroupIOLimitHelper ioLimitHelper;

    public ResourceGroupConfigV7Handler(AdbResourceGroupDao adbResourceGroupDao,
                                        ResourceGroupConfigAuditDao resourceGroupConfigAuditDao,
                                        Collection<ResourceGroupConfigAttributeHandler> attributeHandlers,
                                        ResourceGroupIOLimitHelper ioLimitHelper) {
        // Only handlers whose attribute lists ADB_7 are kept, keyed by attribute; Collectors.toMap
        // throws IllegalStateException if two such handlers report the same attribute.
        super(adbResourceGroupDao,
            resourceGroupConfigAuditDao,
            attributeHandlers.stream()
                .filter(h -> h.getAttribute().getSupportedVersions().contains(ADB_7))
                .collect(Collectors.toMap(ResourceGroupConfigAttributeHandler::getAttribute, Function.identity())));
        this.ioLimitHelper = ioLimitHelper;
    }

    @Override
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(ADB_7);
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> update(int clusterId,
                                                      int groupId,
                                                      String username,
                                                      UpdateRequestResourceGroupDto updateRequestResourceGroupDto) {
        // Request types for other versions are rejected before any DAO call.
        if (!(updateRequestResourceGroupDto instanceof UpdateRequestResourceGroupV7Dto updateRequestResourceGroupV7Dto)) {
            throw new IllegalStateException("Wrong request to update resource group configuration for cluster %d".formatted(clusterId));
        }

        // Done once up front so that the change check and every handler write see the same
        // substituted tablespaces; a null or empty IO limit list returns the request unchanged.
        UpdateRequestResourceGroupV7Dto updateRequestResourceGroupV7DtoWithOid = ioLimitHelper.updateRequestWithTablespaceOid(clusterId, updateRequestResourceGroupV7Dto);

        // The cast expects the base class to return the version 7 DTO here; it runs outside the
        // try block, so a failure at this point reverts nothing.
        ResourceGroupConfigV7DaoDto currentResourceGroupConfigDaoDto = (ResourceGroupConfigV7DaoDto) getResourceGroupById(clusterId, groupId);
        // Validation below receives the original request, while the change check and the writes
        // use the substituted copy.
        Collection<ResourceGroupConfigAttributeHandler> handlers = getSupportedHandlers();

        // Validate input before update
        handlers.forEach(handler ->
            handler.validate(currentResourceGroupConfigDaoDto, updateRequestResourceGroupDto));

        // If input does not change resource group config, skip the update
        if (!updateRequestResourceGroupV7DtoWithOid.areThereChanges(currentResourceGroupConfigDaoDto, ioLimitHelper)) {
            // Returns the config already loaded, with no database write.
            return Optional.of(currentResourceGroupConfigDaoDto);
        }

        // Update DB
        Collection<CompletedRgConfigAttrValue> completedRgAttrValues = new ArrayList<>();
        // The list is passed into every update call and, on failure, handed to
        // revertUpdatedAttributes, so it carries whatever the handlers before the failing one
        // recorded.
        try {
            handlers.forEach(handler -> updateRgConfigAttributeValues(
                handler,
                new UpdateRgConfigAttrDto(username, clusterId, groupId, currentResourceGroupConfigDaoDto.getGroupName()),
                currentResourceGroupConfigDaoDto,
                updateRequestResourceGroupV7DtoWithOid,
                completedRgAttrValues));
            // Read again after all writes so the result reflects the stored state rather than the
            // request.
            return Optional.of(getResourceGroupById(clusterId, groupId));
        } catch (Exception e) {
            log.error("Couldn't alter resource group config attribute value", e);
            revertUpdatedAttributes(completedRgAttrValues);
            // Any exception, checked or not, is rethrown as IllegalArgumentException with the
            // original kept as cause and its message reused.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
