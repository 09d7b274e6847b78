/*
 * Top-level response body for the instance info endpoint, with components grouped by kind. Agents
 * and servers come wrapped together with an aggregated load ratio. The other kinds are bare
 * collections, and one aggregated export counter sits at the top level. Lombok generates a
 * constructor that takes all eight fields in declaration order.
 */
package io.arenadata.adcc.ui.domains.instancemetadata.rest.dto;

import io.arenadata.adcc.common.dto.ExportCounterDto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class InstancesMetadataInfoUIDto {
    private final LoadRatioWrapDto<AgentInstanceMetadataInfo> agents;
    private final Collection<AdbmAgentInstanceMetadataInfo> adbmAgents;
    private final Collection<AdbmCoreMetadataInfo> adbmServers;
    private final LoadRatioWrapDto<ServerInstanceMetadataInfo> servers;
    private final Collection<UIServerInstanceMetadataInfo> uiServers;
    private final Collection<SchedulerInstanceMetadataInfo> schedulers;
    private final Collection<PxfServiceInstanceMetadataInfo> pxfServices;
    private final ExportCounterDto aggregatedExportCount;
}
