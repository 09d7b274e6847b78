/*
 * Spring component that implements the version-7 resource group mapper by copying fields directly.
 * Every method returns null for a null source; otherwise it reads the source getters and fills a
 * new DTO, through setters for configs and queueing commands and through constructors for the
 * usage and I/O DTOs. The injected I/O limit helper is used only when converting a config's stored
 * I/O limit into its UI form.
 */
package io.arenadata.adcc.ui.v7.resourcegroups;

import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.adb.v7.ResourceGroupQueueingCommandV7DaoDto;
import io.arenadata.adcc.metricdb.v7.ResourceGroupIOStatsEntityV7;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerHostEntityV7;
import io.arenadata.adcc.metricdb.v7.ResourceGroupPerSegmentEntityV7;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.ResourceGroupIOLimitHelper;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.HostsUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.IOUsageResourceGroupV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupConfigV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupQueueingCommandV7Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.SegmentsUsageResourceGroupV7Dto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResourceGroupV7MapperImpl implements ResourceGroupV7Mapper {

    /**
     * Supplied through the constructor; its fromDatabaseValue converts the raw ioLimit column for
     * the config DTO.
     */
    private final ResourceGroupIOLimitHelper resourceGroupIOLimitHelper;

    @Autowired
    public ResourceGroupV7MapperImpl(ResourceGroupIOLimitHelper resourceGroupIOLimitHelper) {
        this.resourceGroupIOLimitHelper = resourceGroupIOLimitHelper;
    }

    @Override
    public ResourceGroupConfigV7Dto toResourceGroupConfigDto(ResourceGroupConfigV7DaoDto dao) {
        if ( dao == null ) {
            return null;
        }

        ResourceGroupConfigV7Dto resourceGroupConfigV7Dto = new ResourceGroupConfigV7Dto();

        resourceGroupConfigV7Dto.setResourceGroup( dao.getGroupName() );
        resourceGroupConfigV7Dto.setMemLimit( dao.getMemoryLimit() );
        // The stored value is passed through unchanged to the helper, which decides how a missing
        // or empty limit is represented.
        resourceGroupConfigV7Dto.setIoLimits( resourceGroupIOLimitHelper.fromDatabaseValue( dao.getIoLimit() ) );
        resourceGroupConfigV7Dto.setGroupId( dao.getGroupId() );
        resourceGroupConfigV7Dto.setConcurrency( dao.getConcurrency() );
        resourceGroupConfigV7Dto.setCpuSet( dao.getCpuSet() );
        resourceGroupConfigV7Dto.setCpuMaxPercent( dao.getCpuMaxPercent() );
        resourceGroupConfigV7Dto.setCpuWeight( dao.getCpuWeight() );
        resourceGroupConfigV7Dto.setMinCost( dao.getMinCost() );

        return resourceGroupConfigV7Dto;
    }

    @Override
    public HostsUsageResourceGroupV7Dto toHostsUsageResourceGroupDto(ResourceGroupPerHostEntityV7 dao) {
        if ( dao == null ) {
            return null;
        }

        // These locals start at default values and are then overwritten from the source, so the
        // defaults never reach the DTO once dao is non-null.
        String hostName = null;
        long memoryUsage = 0L;

        hostName = dao.getHostName();
        memoryUsage = dao.getMemoryUsage();

        // The source value is divided by 100 as a float, so 250 becomes 2.5f and 5 becomes 0.05f.
        float cpuUsage = dao.getCpuUsage() / 100f;

        // Arguments are positional and must follow the DTO constructor's order: host name, CPU
        // usage, memory usage.
        HostsUsageResourceGroupV7Dto hostsUsageResourceGroupV7Dto = new HostsUsageResourceGroupV7Dto( hostName, cpuUsage, memoryUsage );

        return hostsUsageResourceGroupV7Dto;
    }

    @Override
    public SegmentsUsageResourceGroupV7Dto toSegmentsUsageResourceGroupDto(ResourceGroupPerSegmentEntityV7 dao) {
        if ( dao == null ) {
            return null;
        }

        String hostName = null;
        int segmentId = 0;
        long vmemUsage = 0L;

        hostName = dao.getHostName();
        segmentId = dao.getSegmentId();
        vmemUsage = dao.getVmemUsage();

        // Positional order is host name, segment id, virtual memory usage.
        SegmentsUsageResourceGroupV7Dto segmentsUsageResourceGroupV7Dto = new SegmentsUsageResourceGroupV7Dto( hostName, segmentId, vmemUsage );

        return segmentsUsageResourceGroupV7Dto;
    }

    @Override
    public IOUsageResourceGroupV7Dto toIOUsageResourceGroupDto(ResourceGroupIOStatsEntityV7 dao) {
        if ( dao == null ) {
            return null;
        }

        String hostName = null;
        String tablespace = null;
        long wbps = 0L;
        long rbps = 0L;
        long wiops = 0L;
        long riops = 0L;

        hostName = dao.getHostName();
        tablespace = dao.getTablespace();
        wbps = dao.getWbps();
        rbps = dao.getRbps();
        wiops = dao.getWiops();
        riops = dao.getRiops();

        // The four byte and operation counters share type long, so swapping any two of them here
        // would compile and silently mislabel the figures. The order must stay wbps, rbps, wiops,
        // riops.
        IOUsageResourceGroupV7Dto iOUsageResourceGroupV7Dto = new IOUsageResourceGroupV7Dto( hostName, tablespace, wbps, rbps, wiops, riops );

        return iOUsageResourceGroupV7Dto;
    }

    @Override
    public ResourceGroupQueueingCommandV7Dto toResourceGroupQueueingCommandDto(ResourceGroupQueueingCommandV7DaoDto dao) {
        if ( dao == null ) {
            return null;
        }

        ResourceGroupQueueingCommandV7Dto resourceGroupQueueingCommandV7Dto = new ResourceGroupQueueingCommandV7Dto();

        resourceGroupQueueingCommandV7Dto.setDatabase( dao.getDatabase() );
        resourceGroupQueueingCommandV7Dto.setSessionId( dao.getSessionId() );
        resourceGroupQueueingCommandV7Dto.setPid( dao.getPid() );
        resourceGroupQueueingCommandV7Dto.setUsername( dao.getUsername() );
        resourceGroupQueueingCommandV7Dto.setCommand( dao.getCommand() );

        // The tags are copied into a new LinkedHashMap, so the DTO does not share the source map
        // and keeps the source map's iteration order. When the source has no tags, setTags is
        // skipped and the DTO keeps its own default.
        Map<String, String> map = dao.getTags();
        if ( map != null ) {
            resourceGroupQueueingCommandV7Dto.setTags( new LinkedHashMap<String, String>( map ) );
        }

        return resourceGroupQueueingCommandV7Dto;
    }
}
