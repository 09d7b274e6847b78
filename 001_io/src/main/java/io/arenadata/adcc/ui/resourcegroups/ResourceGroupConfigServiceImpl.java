/*
 * Serves resource group configuration for one cluster. A listing looks up the cluster, checks the
 * requested sort column against the columns allowed for that cluster's storage version, then
 * queries the DAO with mapped criteria. A single lookup fails with IllegalArgumentException when
 * the DAO finds nothing. Updates are delegated to the config handler, with a fresh read as the
 * fallback.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigSortColumnName;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.resourcegroups.configs.ResourceGroupConfigHandler;
import io.arenadata.adcc.ui.resourcegroups.dto.ResourceGroupConfigCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.dto.UpdateRequestResourceGroupDto;
import io.arenadata.common.StorageVersion;

import java.util.Collection;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ResourceGroupConfigServiceImpl implements ResourceGroupConfigService {

    private final AdbResourceGroupDao adbDao;
    private final ClusterService clusterService;
    private final ResourceGroupConfigHandler handler;
    private final ResourceGroupMapper resourceGroupMapper;

    @Override
    public Collection<ResourceGroupConfigDaoDto> getAll(int clusterId,
                                                        ResourceGroupConfigCriteriaDto criteriaDto) {
        ClusterDto cluster = clusterService.getById(clusterId);
        // The check runs only when the cluster's version matches a known ADB StorageVersion; for
        // an unmatched version the sort column reaches the DAO unchecked.
        StorageVersion.find(StorageVersion.StorageType.ADB, cluster.getVersion())
                .ifPresent(version -> validateSortColumn(criteriaDto.getSortColumn(), version));
        return adbDao.getAllResourceGroupByCriteria(clusterId, resourceGroupMapper.toConfigCriteriaDaoDto(criteriaDto));
    }

    /**
     * Throws IllegalArgumentException whose message names the rejected column, the version and the
     * full allowed set, so the caller sees every valid choice.
     */
    private void validateSortColumn(String sortColumnName, StorageVersion storageVersion) {
        Set<String> allowed = ResourceGroupConfigSortColumnName.forStorageVersion(storageVersion);
        if (!allowed.contains(sortColumnName)) {
            throw new IllegalArgumentException(String.format(
                    "The specified sort column '%s' does not exist for version '%s'. Available values: %s",
                    sortColumnName, storageVersion, allowed));
        }
    }

    @Override
    public ResourceGroupConfigDaoDto get(int clusterId, int groupId) {
        // The returned cluster is discarded; the call is made only so that the cluster lookup
        // happens before the DAO query.
        clusterService.getById(clusterId);
        return adbDao.getResourceGroupById(clusterId, groupId)
                .orElseThrow(() -> new IllegalArgumentException(String.format("Resource group config with groupId - %s and clusterId - %s doesn't exist",
                        groupId, clusterId)));
    }

    @Override
    public ResourceGroupConfigDaoDto update(int clusterId, int groupId, String username,
                                            UpdateRequestResourceGroupDto updateRequestResourceGroupDto) {
        // orElse takes an already computed value, so get(clusterId, groupId) runs after every
        // handler.update call, even when update returns a result, and its IllegalArgumentException
        // can surface here either way.
        return handler.update(clusterId, groupId, username, updateRequestResourceGroupDto)
                .orElse(get(clusterId, groupId));
    }
}
