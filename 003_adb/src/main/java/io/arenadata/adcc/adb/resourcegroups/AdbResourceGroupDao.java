/*
 * Defines reads and changes of resource group state for a cluster chosen by clusterId. The reads
 * cover per-group, per-segment and per-host status, IO statistics, group names, configurations
 * filtered and paged by criteria, single configurations, queued commands and identities. The
 * changes are moving a query by process id into another group and updating one configuration
 * attribute.
 */
package io.arenadata.adcc.adb.resourcegroups;

import java.util.Collection;
import java.util.Optional;

public interface AdbResourceGroupDao {

    Collection<ResourceGroupStatusEntity> getResourceGroupStatus(int clusterId);

    Collection<ResourceGroupStatusSegmentEntity> getResourceGroupStatusSegments(int clusterId);

    Collection<ResourceGroupStatusHostEntity> getResourceGroupStatusHosts(int clusterId);

    Collection<ResourceGroupIOStatsEntity> getResourceGroupIOStats(int clusterId);

    Collection<String> getResourceGroups(int clusterId);

    boolean reassignQueriesResourceGroup(int clusterId, int pId, String groupName);

    Collection<ResourceGroupConfigDaoDto> getAllResourceGroupByCriteria(int clusterId,
                                                                        ResourceGroupConfigCriteriaDaoDto criteria);

    Optional<ResourceGroupConfigDaoDto> getResourceGroupById(int clusterId, int groupId);

    Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommandsByResourceGroupId(
            int clusterId, int groupId, ResourceGroupQueueingCommandsCriteriaDaoDto criteria);

    void updateResourceGroupConfig(int clusterId, String groupName, ResourceGroupConfigAttribute attribute, Object value);

    Collection<ResourceGroupIdentity> getResourceGroupIdentity(int clusterId);
}
