/*
 * Spring bean implementing the abstract single-object mappings of ResourceGroupV6Mapper; the
 * interface's downcasting overloads and collection methods all end up here. Config and
 * queued-command DTOs are filled through a no-arg constructor and setters. The per-host and
 * per-segment usage DTOs are built through their all-args constructors, after the scalar fields
 * are read into locals. The memory auditor goes through the interface's toMemoryAuditor.
 */
package io.arenadata.adcc.ui.v6.resourcegroups;

import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.adb.v6.ResourceGroupQueueingCommandV6DaoDto;
import io.arenadata.adcc.metricdb.v6.ResourceGroupPerHostEntityV6;
import io.arenadata.adcc.metricdb.v6.ResourceGroupPerSegmentEntityV6;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupMemoryInfoDto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.HostsUsageResourceGroupV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupConfigV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.ResourceGroupQueueingCommandV6Dto;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.SegmentsUsageResourceGroupV6Dto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Implements each single-object mapping. Each returns null for a null input.
 */
@Component
public class ResourceGroupV6MapperImpl implements ResourceGroupV6Mapper {

    @Override
    public ResourceGroupConfigV6Dto toResourceGroupConfigDto(ResourceGroupConfigV6DaoDto dao) {
        if ( dao == null ) {
            return null;
        }

        ResourceGroupConfigV6Dto resourceGroupConfigV6Dto = new ResourceGroupConfigV6Dto();

        resourceGroupConfigV6Dto.setResourceGroup( dao.getGroupName() );
        // These are the same row getters the MEMORY_LIMIT, MEMORY_SHARED_QUOTA and
        // MEMORY_SPILL_RATIO attribute handlers read as the stored values.
        resourceGroupConfigV6Dto.setMemLimit( dao.getMemoryLimit() );
        resourceGroupConfigV6Dto.setMemSharedQuota( dao.getMemorySharedQuota() );
        resourceGroupConfigV6Dto.setMemSpillRatio( dao.getMemorySpillRatio() );
        resourceGroupConfigV6Dto.setMemAuditor( toMemoryAuditor( dao.getMemoryAuditor() ) );
        resourceGroupConfigV6Dto.setGroupId( dao.getGroupId() );
        resourceGroupConfigV6Dto.setConcurrency( dao.getConcurrency() );
        // cpuSet stays a string; CpuRateLimitAttributeHandler treats the text "-1" in it as unset.
        resourceGroupConfigV6Dto.setCpuSet( dao.getCpuSet() );
        resourceGroupConfigV6Dto.setCpuRateLimit( dao.getCpuRateLimit() );

        return resourceGroupConfigV6Dto;
    }

    @Override
    public HostsUsageResourceGroupV6Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntityV6 dao) {
        if ( dao == null ) {
            return null;
        }

        String hostName = null;
        float cpu = 0.0f;

        hostName = dao.getHostName();
        cpu = dao.getCpu();

        // A new ResourceGroupMemoryInfoDto is built for every pair, even when the values are zero
        // or null. So for a non-null row, none of the three memory fields of the DTO is null.
        ResourceGroupMemoryInfoDto memory = new ResourceGroupMemoryInfoDto(dao.getMemoryUsed(), dao.getMemoryAvailable());
        ResourceGroupMemoryInfoDto memoryQuota = new ResourceGroupMemoryInfoDto(dao.getMemoryQuotaUsed(), dao.getMemoryQuotaAvailable());
        ResourceGroupMemoryInfoDto memoryShared = new ResourceGroupMemoryInfoDto(dao.getMemorySharedUsed(), dao.getMemorySharedAvailable());

        // Positional arguments: host name, CPU, then memory, quota and shared memory.
        HostsUsageResourceGroupV6Dto hostsUsageResourceGroupV6Dto = new HostsUsageResourceGroupV6Dto( hostName, cpu, memory, memoryQuota, memoryShared );

        return hostsUsageResourceGroupV6Dto;
    }

    @Override
    public SegmentsUsageResourceGroupV6Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntityV6 dao) {
        if ( dao == null ) {
            return null;
        }

        String hostName = null;
        int segmentId = 0;
        float cpu = 0.0f;

        hostName = dao.getHostName();
        segmentId = dao.getSegmentId();
        cpu = dao.getCpu();

        // Three separate info objects per row; no instance is shared between the memory, quota and
        // shared fields.
        ResourceGroupMemoryInfoDto memory = new ResourceGroupMemoryInfoDto(dao.getMemoryUsed(), dao.getMemoryAvailable());
        ResourceGroupMemoryInfoDto memoryQuota = new ResourceGroupMemoryInfoDto(dao.getMemoryQuotaUsed(), dao.getMemoryQuotaAvailable());
        ResourceGroupMemoryInfoDto memoryShared = new ResourceGroupMemoryInfoDto(dao.getMemorySharedUsed(), dao.getMemorySharedAvailable());

        // Positional arguments: host name, segment id, CPU, then memory, quota and shared memory.
        SegmentsUsageResourceGroupV6Dto segmentsUsageResourceGroupV6Dto = new SegmentsUsageResourceGroupV6Dto( hostName, segmentId, cpu, memory, memoryQuota, memoryShared );

        return segmentsUsageResourceGroupV6Dto;
    }

    @Override
    public ResourceGroupQueueingCommandV6Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandV6DaoDto dao) {
        if ( dao == null ) {
            return null;
        }

        ResourceGroupQueueingCommandV6Dto resourceGroupQueueingCommandV6Dto = new ResourceGroupQueueingCommandV6Dto();

        resourceGroupQueueingCommandV6Dto.setDatabase( dao.getDatabase() );
        resourceGroupQueueingCommandV6Dto.setSessionId( dao.getSessionId() );
        resourceGroupQueueingCommandV6Dto.setPid( dao.getPid() );
        resourceGroupQueueingCommandV6Dto.setUsername( dao.getUsername() );
        resourceGroupQueueingCommandV6Dto.setCommand( dao.getCommand() );
        // The tags are copied into a new LinkedHashMap, so the DTO does not share the row's map,
        // and the copy keeps the source's iteration order. A null map leaves the DTO's tags unset
        // instead of empty.
        Map<String, String> map = dao.getTags();
        if ( map != null ) {
            resourceGroupQueueingCommandV6Dto.setTags( new LinkedHashMap<String, String>( map ) );
        }
        resourceGroupQueueingCommandV6Dto.setQueueingDuration( dao.getQueueingDuration() );

        return resourceGroupQueueingCommandV6Dto;
    }
}
