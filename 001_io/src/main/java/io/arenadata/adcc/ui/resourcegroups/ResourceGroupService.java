/*
 * Service contract behind the resource group REST endpoints. Each operation is scoped to a cluster
 * id and then narrowed by a group id, a group name or a criteria object. Operations return
 * monitoring snapshots, usage collections, metrics, counters, commands or group identities.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIdentity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupCriteriaDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupCountersDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsDto;

import java.util.Collection;

public interface ResourceGroupService {

    ClusterResourceGroupsUiDto getAll(int clusterId, ResourceGroupCriteriaDto criteriaDto);

    MonitorResourceGroupDto getDetails(int clusterId, int groupId);

    /**
     * The host, segment and IO views are keyed by numeric group id and take no criteria, unlike
     * the listing and metrics operations.
     */
    Collection<ResourceGroupPerHostEntity> getHostsUsage(int clusterId, int groupId);

    Collection<ResourceGroupPerSegmentEntity> getSegmentsUsage(int clusterId, int groupId);

    Collection<ResourceGroupEntity> getIOStats(int clusterId, int groupId);

    /**
     * Commands are keyed by group name rather than id; the REST caller fills an empty statuses
     * filter with the active statuses before calling this.
     */
    Collection<ResourceGroupCommandUIDto> getCommands(int clusterId,
                                                      String groupName,
                                                      ResourceGroupCommandsCriteriaDto commandsCriteriaDto);

    /**
     * Queued commands are keyed by group id and filtered by their own criteria type, separate from
     * the commands criteria above.
     */
    Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommands(int clusterId,
                                                                       int groupId,
                                                                       ResourceGroupQueueingCommandsCriteriaDto criteriaDto);

    ResourceGroupCountersDto getCounters(int clusterId, ResourceGroupMetricsCriteriaDto criteriaDto);

    /**
     * Takes the metric type as an enum alongside the criteria; getCounters takes the same criteria
     * type without one.
     */
    ResourceGroupMetricsDto getMetrics(int clusterId, ResourceGroupMetricType metricType, ResourceGroupMetricsCriteriaDto criteriaDto);

    Collection<ResourceGroupIdentity> getResourceGroupIdentity(int clusterId);
}
