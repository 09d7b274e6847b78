/*
 * MapStruct mapper turning ADB 6 resource group rows into ADB 6 UI DTOs: group configs, per-host
 * and per-segment usage, and queued commands. Each kind has three methods. An abstract
 * single-object method is implemented in ResourceGroupV6MapperImpl. A default overload takes the
 * version-neutral base type, downcasts it and delegates. A default collection method maps each
 * element through that overload into a list. Callers holding base-typed rows reach the ADB 6
 * mapping without casting.
 */
package io.arenadata.adcc.ui.v6.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.adb.v6.ResourceGroupQueueingCommandV6DaoDto;
import io.arenadata.adcc.common.enums.MemoryAuditor;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;
import io.arenadata.adcc.metricdb.v6.ResourceGroupPerHostEntityV6;
import io.arenadata.adcc.metricdb.v6.ResourceGroupPerSegmentEntityV6;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupMemoryInfoDto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.HostsUsageResourceGroupV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupConfigV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupQueueingCommandV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.SegmentsUsageResourceGroupV6Dto;

import java.util.Collection;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;

/**
 * ADB 6 resource group mappings. The base-typed defaults cast to the ADB 6 types, so they throw
 * ClassCastException for rows of another version.
 */
@Mapper(componentModel = "spring", imports = ResourceGroupMemoryInfoDto.class)
public interface ResourceGroupV6Mapper {

    @Mappings({
            @Mapping(target = "resourceGroup", source = "groupName"),
            @Mapping(target = "memLimit", source = "memoryLimit"),
            @Mapping(target = "memSharedQuota", source = "memorySharedQuota"),
            @Mapping(target = "memSpillRatio", source = "memorySpillRatio"),
            @Mapping(target = "memAuditor", source = "memoryAuditor", qualifiedByName = "memoryAuditor")
    })
    ResourceGroupConfigV6Dto toResourceGroupConfigDto(ResourceGroupConfigV6DaoDto dao);

    /**
     * A null dao casts to null, and the single-object mapping then returns null.
     */
    default ResourceGroupConfigV6Dto toResourceGroupConfigDto(ResourceGroupConfigDaoDto dao) {
        return toResourceGroupConfigDto((ResourceGroupConfigV6DaoDto) dao);
    }

    /**
     * this::toResourceGroupConfigDto resolves to the base-typed overload because the elements are
     * ResourceGroupConfigDaoDto. Input order is kept. A null element gives a null entry. The list
     * from toList() is unmodifiable. A null collection throws NullPointerException.
     */
    default Collection<ResourceGroupConfigV6Dto> toResourceGroupConfigDtos(Collection<ResourceGroupConfigDaoDto> daos) {
        return daos.stream()
                .map(this::toResourceGroupConfigDto)
                .toList();
    }

    // The three used/available pairs are grouped into memory info objects.
    @Mappings({
            // The expression text is placed into the implementation as written. The imports entry
            // on @Mapper lets it name ResourceGroupMemoryInfoDto without a package. hostName and
            // cpu map by name.
            @Mapping(target = "memory", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemoryUsed(), dao.getMemoryAvailable()))"),
            @Mapping(target = "memoryQuota", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemoryQuotaUsed(), dao.getMemoryQuotaAvailable()))"),
            @Mapping(target = "memoryShared", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemorySharedUsed(), dao.getMemorySharedAvailable()))")
    })
    HostsUsageResourceGroupV6Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntityV6 dao);

    default HostsUsageResourceGroupV6Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntity dao) {
        return toHostsUsageResourceGroupDto((ResourceGroupPerHostEntityV6) dao);
    }

    /**
     * Same ordering, null and unmodifiable-list rules as toResourceGroupConfigDtos.
     */
    default Collection<HostsUsageResourceGroupV6Dto> toHostsUsageResourceGroupDtos(Collection<ResourceGroupPerHostEntity> daos) {
        return daos.stream()
                .map(this::toHostsUsageResourceGroupDto)
                .toList();
    }

    /**
     * hostName, segmentId and cpu map by name, and the memory grouping matches the per-host
     * mapping.
     */
    @Mappings({
            @Mapping(target = "memory", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemoryUsed(), dao.getMemoryAvailable()))"),
            @Mapping(target = "memoryQuota", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemoryQuotaUsed(), dao.getMemoryQuotaAvailable()))"),
            @Mapping(target = "memoryShared", expression = "java(new ResourceGroupMemoryInfoDto(dao.getMemorySharedUsed(), dao.getMemorySharedAvailable()))")
    })
    SegmentsUsageResourceGroupV6Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntityV6 dao);

    default SegmentsUsageResourceGroupV6Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntity dao) {
        return toSegmentsUsageResourceGroupDto((ResourceGroupPerSegmentEntityV6) dao);
    }

    default Collection<SegmentsUsageResourceGroupV6Dto> toSegmentsUsageResourceGroupDtos(Collection<ResourceGroupPerSegmentEntity> daos) {
        return daos.stream()
                .map(this::toSegmentsUsageResourceGroupDto)
                .toList();
    }

    /**
     * No explicit mappings are given because every field, queueingDuration and the tags map among
     * them, has the same name on row and DTO.
     */
    ResourceGroupQueueingCommandV6Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandV6DaoDto dao);

    default ResourceGroupQueueingCommandV6Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandDaoDto dao) {
        return toResourceGroupQueueingCommandDto((ResourceGroupQueueingCommandV6DaoDto) dao);
    }

    default Collection<ResourceGroupQueueingCommandV6Dto> toResourceGroupQueueingCommandDtos(Collection<ResourceGroupQueueingCommandDaoDto> daos) {
        return daos.stream()
                .map(this::toResourceGroupQueueingCommandDto)
                .toList();
    }

    // ADB shows the auditor in lower case ("vmtracker", "cgroup"); a missing value stays null.
    @Named("memoryAuditor")
    default MemoryAuditor toMemoryAuditor(String memoryAuditor) {
        // The null check keeps null from ever reaching MemoryAuditor.fromValue, which alone
        // decides what an unrecognised string does.
        return memoryAuditor == null ? null : MemoryAuditor.fromValue(memoryAuditor);
    }
}
