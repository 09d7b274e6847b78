/*
 * Applies an update request to one resource group's configuration on an ADB 6 cluster, one
 * attribute at a time, and rolls back the applied attributes if a later step fails. The
 * constructor keeps only the attribute handlers whose attribute lists ADB 6 among its supported
 * versions, keyed by attribute, and hands them with the DAOs to ResourceGroupConfigHandlerSupport.
 * update reads the current config, orders the handlers with MemoryComparator, runs every handler's
 * validation, and only then applies the handlers in that same order, collecting completed values
 * so revertUpdatedAttributes can undo them. Order matters for memory limit and memory spill ratio,
 * whose turn depends on whether the request sets the memory limit to zero.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDao;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigAttributeHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigHandlerSupport;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;
import io.arenadata.common.StorageVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ResourceGroupConfigV6Handler extends ResourceGroupConfigHandlerSupport implements ResourceGroupConfigHandler {

    public ResourceGroupConfigV6Handler(AdbResourceGroupDao adbDao,
                                        ResourceGroupConfigAuditDao resourceGroupConfigAuditDao,
                                        Collection<ResourceGroupConfigAttributeHandler> handlers) {
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two ADB 6 handlers
        // for the same attribute stop this bean from being created.
        super(adbDao, resourceGroupConfigAuditDao, handlers.stream()
                .filter(handler -> handler.getAttribute().getSupportedVersions().contains(StorageVersion.ADB_6))
                .collect(Collectors.toMap(ResourceGroupConfigAttributeHandler::getAttribute, Function.identity())));
    }

    @Override
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(StorageVersion.ADB_6);
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> update(int clusterId,
                                                      int groupId,
                                                      String username,
                                                      UpdateRequestResourceGroupDto updateRequestResourceGroupDto) {
        // Only the V6 request type is handled; any other subtype, or null, makes instanceof false
        // and falls through to the IllegalStateException at the end.
        if (updateRequestResourceGroupDto instanceof UpdateRequestResourceGroupV6Dto updateRequestResourceGroupV6Dto) {
            // The cast expects the support class to return the V6 DAO type for this cluster; if it
            // does not, a ClassCastException ends the update before anything is changed.
            var currentResourceGroupConfigDaoDto =
                    (ResourceGroupConfigV6DaoDto) getResourceGroupById(clusterId, groupId);

            List<ResourceGroupConfigAttributeHandler> handlers = getSupportedHandlers().stream()
                    .sorted(createHandlerComparator(currentResourceGroupConfigDaoDto, updateRequestResourceGroupV6Dto))
                    .toList();

            // Every handler validates before any is applied, and this step sits outside the try,
            // so a validation error propagates as thrown with nothing to revert.
            handlers.forEach(handler -> handler.validate(currentResourceGroupConfigDaoDto, updateRequestResourceGroupDto));
            // A request matching the current values returns the config already read, without
            // touching the cluster or the revert list.
            if (!updateRequestResourceGroupV6Dto.areThereChanges(currentResourceGroupConfigDaoDto)) {
                return Optional.of(currentResourceGroupConfigDaoDto);
            }

            // Filled as attributes are applied; on failure it is the only input the revert step
            // gets.
            Collection<CompletedRgConfigAttrValue> completedRgAttrValues = new ArrayList<>();
            try {
                final UpdateRgConfigAttrDto updateRgConfigAttrDto = new UpdateRgConfigAttrDto(
                        username,
                        clusterId,
                        groupId,
                        currentResourceGroupConfigDaoDto.getGroupName());

                // Handlers run in sorted order, and the shared list is passed to each call so
                // completed changes can be recorded for the revert below.
                handlers.forEach(handler -> updateRgConfigAttributeValues(handler,
                        updateRgConfigAttrDto,
                        currentResourceGroupConfigDaoDto,
                        updateRequestResourceGroupV6Dto,
                        completedRgAttrValues));

                // The config is read again so the caller sees the values after all changes; a
                // failure of this read also lands in the catch and reverts the applied attributes.
                return Optional.of(getResourceGroupById(clusterId, groupId));
            } catch (Exception e) {
                log.error("Couldn't alter resource group config attribute value", e);
                // Revert runs before the rethrow, and the original exception is wrapped as
                // IllegalArgumentException keeping its message and cause.
                revertUpdatedAttributes(completedRgAttrValues);
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
        throw new IllegalStateException("Wrong request to update resource group configuration for cluster %d".formatted(clusterId));
    }

    /**
     * Protected so a subclass can supply another order; here the order depends only on the
     * request's memory limit.
     */
    protected Comparator<ResourceGroupConfigAttributeHandler> createHandlerComparator(ResourceGroupConfigV6DaoDto current,
                                                                                      UpdateRequestResourceGroupV6Dto dto) {
        return new MemoryComparator(dto);
    }

    @RequiredArgsConstructor
    private static class MemoryComparator implements Comparator<ResourceGroupConfigAttributeHandler> {

        /**
         * The two attributes whose relative order changes; every other attribute ranks 0 and so is
         * applied before both of them.
         */
        private static final Set<ResourceGroupConfigAttribute> attributesToCheck =
                Set.of(ResourceGroupConfigAttribute.MEMORY_LIMIT,
                       ResourceGroupConfigAttribute.MEMORY_SPILL_RATIO);

        /**
         * The update request whose memory limit decides which of the two attributes goes first.
         */
        private final UpdateRequestResourceGroupV6Dto dto;

        @Override
        public int compare(ResourceGroupConfigAttributeHandler handler1,
                           ResourceGroupConfigAttributeHandler handler2) {
            // rank would also return 0 for both handlers here, so this early return gives the same
            // result.
            if (!attributesToCheck.contains(handler1.getAttribute()) && !attributesToCheck.contains(handler2.getAttribute())) {
                return 0;
            }
            // Worked numbers. With memLimit 0, compare(SPILL_RATIO, MEMORY_LIMIT) = -1,
            // so spill ratio goes first. With memLimit 512 or null, it is 1, so memory limit
            // goes first.
            boolean emptyMemLimit = this.dto.getMemLimit() != null && this.dto.getMemLimit() == 0;
            // The null check comes first so an absent memory limit is treated as non-zero rather
            // than failing on unboxing.
            return Integer.compare(rank(handler1, emptyMemLimit), rank(handler2, emptyMemLimit));
        }

        /**
         * Non-memory attributes get 0; of the memory pair, the one to apply first gets 1 and the
         * other gets 2.
         */
        private static int rank(ResourceGroupConfigAttributeHandler handler, boolean emptyMemLimit) {
            if (!attributesToCheck.contains(handler.getAttribute())) {
                return 0;
            }
            boolean spill = handler.getAttribute() == ResourceGroupConfigAttribute.MEMORY_SPILL_RATIO;
            return spill == emptyMemLimit ? 1 : 2;
        }
    }

}
