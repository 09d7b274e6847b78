/*
 * Converts version-7 resource group data (group configs, per-host usage, per-segment usage, I/O
 * stats and queueing commands) into the UI DTOs returned by the REST layer. The abstract methods
 * take the V7-specific source types and hold the field mappings. Each default overload accepts the
 * general base type, casts it to its V7 subtype and delegates to the abstract method, so a non-V7
 * instance fails with ClassCastException. The collection methods run every element through the
 * single-item overload and return an unmodifiable list.
 */
package io.arenadata.adcc.ui.v7.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.adb.v7.ResourceGroupQueueingCommandV7DaoDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;
import io.arenadata.adcc.metricdb.v7.ResourceGroupIOStatsEntityV7;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerHostEntityV7;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerSegmentEntityV7;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupIOLimitHelper;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.HostsUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.IOUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupConfigV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupQueueingCommandV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.SegmentsUsageResourceGroupV7Dto;

import java.util.Collection;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * Spring builds this as a bean with constructor injection; Utils and ResourceGroupIOLimitHelper
 * are listed as sources of conversion methods the mappings can call.
 */
@Mapper(componentModel = "spring", uses = {Utils.class, ResourceGroupIOLimitHelper.class}, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface ResourceGroupV7Mapper {

    @Mappings({
            // Only fields whose names differ are listed; the other fields are copied by matching
            // name. ioLimit is turned into ioLimits by the helper method named
            // "ioLimitsFromDatabaseValue".
            @Mapping(target = "resourceGroup", source = "groupName"),
            @Mapping(target = "memLimit", source = "memoryLimit"),
            @Mapping(target = "ioLimits", source = "ioLimit", qualifiedByName = "ioLimitsFromDatabaseValue")
    })
    ResourceGroupConfigV7Dto toResourceGroupConfigDto(ResourceGroupConfigV7DaoDto dao);

    // Casting null succeeds, so a null element reaches the V7 method, which returns null for it.
    default ResourceGroupConfigV7Dto toResourceGroupConfigDto(ResourceGroupConfigDaoDto dao) {
        return toResourceGroupConfigDto((ResourceGroupConfigV7DaoDto) dao);
    }

    // Stream.toList allows null elements, so null inputs become null entries. An empty collection
    // gives an empty list, while a null collection throws NullPointerException on stream().
    default Collection<ResourceGroupConfigV7Dto> toResourceGroupConfigDtos(Collection<ResourceGroupConfigDaoDto> daos) {
        return daos.stream()
                .map(this::toResourceGroupConfigDto)
                .toList();
    }

    // Float division keeps the fraction, so a stored cpuUsage of 250 becomes 2.5f.
    @Mapping(target = "cpuUsage", expression = "java(dao.getCpuUsage() / 100f)")
    HostsUsageResourceGroupV7Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntityV7 dao);

    default HostsUsageResourceGroupV7Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntity dao) {
        return toHostsUsageResourceGroupDto((ResourceGroupPerHostEntityV7) dao);
    }

    default Collection<HostsUsageResourceGroupV7Dto> toHostsUsageResourceGroupDtos(Collection<ResourceGroupPerHostEntity> daos) {
        return daos.stream()
                .map(this::toHostsUsageResourceGroupDto)
                .toList();
    }

    SegmentsUsageResourceGroupV7Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntityV7 dao);

    IOUsageResourceGroupV7Dto toIOUsageResourceGroupDto(ResourceGroupIOStatsEntityV7 dao);

    default SegmentsUsageResourceGroupV7Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntity dao) {
        return toSegmentsUsageResourceGroupDto((ResourceGroupPerSegmentEntityV7) dao);
    }

    default Collection<SegmentsUsageResourceGroupV7Dto> toSegmentsUsageResourceGroupDtos(Collection<ResourceGroupPerSegmentEntity> daos) {
        return daos.stream()
                .map(this::toSegmentsUsageResourceGroupDto)
                .toList();
    }

    // There is no base-type overload for I/O stats, so each ResourceGroupEntity is cast inline.
    // Any element that is not a ResourceGroupIOStatsEntityV7 throws ClassCastException.
    default Collection<IOUsageResourceGroupV7Dto> toIOUsageResourceGroupDtos(Collection<ResourceGroupEntity> daos) {
        return daos.stream()
                .map(dao -> toIOUsageResourceGroupDto((ResourceGroupIOStatsEntityV7) dao))
                .toList();
    }

    ResourceGroupQueueingCommandV7Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandV7DaoDto dao);

    // Same cast-and-delegate pattern as the other overloads, so the service must hand over V7
    // queueing rows.
    default ResourceGroupQueueingCommandV7Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandDaoDto dao) {
        return toResourceGroupQueueingCommandDto((ResourceGroupQueueingCommandV7DaoDto) dao);
    }

    default Collection<ResourceGroupQueueingCommandV7Dto> toResourceGroupQueueingCommandDtos(Collection<ResourceGroupQueueingCommandDaoDto> daos) {
        return daos.stream()
                .map(this::toResourceGroupQueueingCommandDto)
                .toList();
    }
}
