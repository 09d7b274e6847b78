/*
 * Serves resource-group monitoring data for one cluster by combining the metrics store (latest
 * statuses, per-host, per-segment and IO stats), the command repository, the cluster database and
 * job history. List and detail calls map each latest status row to a MonitorResourceGroupDto.
 * Counter and metric calls first turn the requested date range into a statistic range with step
 * MINUTES_STEP_SIZE, then build series over that range. Counters group status rows by group id and
 * fill each series through StatisticCommonService, while metrics are delegated to a handler chosen
 * by cluster and metric type. The only state is the injected collaborators, so calls need no
 * particular order.
 */
package io.arenadata.adcc.ui.resourcegroups;

import io.arenadata.adcc.adb.core.AdbDao;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIdentity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupCriteriaDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.common.utils.StatisticUtils;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.arenadata.adcc.ui.domains.job.dao.JobHistoryDao;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.resourcegroup.dao.ResourceGroupRepository;
import io.arenadata.adcc.ui.domains.resourcegroup.factory.dto.ResourceGroupWrapper;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupQueueingCommandsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupCounters;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupCountersDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricHandlerProvider;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricType;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetrics;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsCriteriaDto;
import io.arenadata.adcc.ui.resourcegroups.metrics.ResourceGroupMetricsDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class ResourceGroupServiceImpl implements ResourceGroupService {
    /**
     * getAll passes this name to jobHistoryDao to read the last execution time, so the reported
     * update time depends on it matching the name under which the job is recorded.
     */
    public static final String RESOURCE_GROUPS_JOB_NAME = "Save resource group statistic job";

    /**
     * Both getCounters and getMetrics pass this step to StatisticUtils.createStatisticRange, so
     * counter and metric series use the same bucket spacing.
     */
    private static final int MINUTES_STEP_SIZE = 60;

    ResourceGroupDao resourceGroupDao;
    ResourceGroupRepository resourceGroupRepository;
    JobHistoryDao jobHistoryDao;
    /**
     * Builds the command filter predicate from a wrapper of group name, cluster id and criteria,
     * and is used only by getCommands.
     */
    CriteriaPredicateFactory<ResourceGroupWrapper<ResourceGroupCommandsCriteriaDto>, QueryEntity> criteriaFactory;
    ResourceGroupMapper resourceGroupMapper;
    ClusterService clusterService;
    AdbDao adbDao;
    /**
     * The lookup returns an Optional, and getMetrics turns an absent handler into an empty metrics
     * list.
     */
    ResourceGroupMetricHandlerProvider metricHandlerProvider;
    StatisticCommonService statisticCommonService;

    @Override
    public ClusterResourceGroupsUiDto getAll(int clusterId, ResourceGroupCriteriaDto criteriaDto) {
        // Each latest status row becomes one UI DTO, keeping the DAO's order, and an empty result
        // gives an empty list rather than an error.
        List<MonitorResourceGroupDto> resourceGroups = resourceGroupDao.getLatestStatuses(clusterId, criteriaDto)
            .stream()
            .map(this::getMonitorResourceGroupDto)
            .toList();
        // The update time comes from job history, not from the status rows, so it reflects the
        // job's last run rather than the newest row's time.
        final Long lastUpdateTime = jobHistoryDao.getLastExecutionTimeForJob(RESOURCE_GROUPS_JOB_NAME);
        return new ClusterResourceGroupsUiDto(resourceGroups, lastUpdateTime);
    }

    @Override
    public MonitorResourceGroupDto getDetails(int clusterId, int groupId) {
        // A missing status is reported as IllegalArgumentException naming both ids: cluster 3 and
        // group 7 give "Resource statistic for cluster = 3, group = 7 doesn't exist".
        return resourceGroupDao.getLatestStatus(clusterId, groupId)
            .map(this::getMonitorResourceGroupDto)
            .orElseThrow(() -> new IllegalArgumentException(String.format("Resource statistic for cluster = %s, group = %s doesn't exist", clusterId, groupId)));
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getHostsUsage(int clusterId, int groupId) {
        return resourceGroupDao.getLatestHostStatuses(clusterId, groupId);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getSegmentsUsage(int clusterId, int groupId) {
        return resourceGroupDao.getLatestSegmentStatuses(clusterId, groupId);
    }

    @Override
    public Collection<ResourceGroupEntity> getIOStats(int clusterId, int groupId) {
        return resourceGroupDao.getLatestIOStats(clusterId, groupId);
    }

    @Override
    public Collection<ResourceGroupCommandUIDto> getCommands(int clusterId, String groupName, ResourceGroupCommandsCriteriaDto commandsCriteriaDto) {
        // The same criteria object goes both into the predicate and, separately, into the
        // repository call below.
        var predicateProvider = criteriaFactory.create(new ResourceGroupWrapper<>(groupName, clusterId, commandsCriteriaDto));
        return resourceGroupRepository.getResourceGroupCommands(commandsCriteriaDto, predicateProvider).stream()
            .map(resourceGroupMapper::toResourceGroupCommandsUIDto)
            .toList();
    }

    @Override
    public Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommands(int clusterId,
                                                                              int groupId,
                                                                              ResourceGroupQueueingCommandsCriteriaDto criteriaDto) {
        // The returned cluster is discarded, and because the call comes first, any failure it
        // raises for this id stops the method before the queueing query runs.
        clusterService.getById(clusterId);
        return adbDao.getQueueingCommandsByResourceGroupId(clusterId, groupId, resourceGroupMapper.toCriteriaDaoDto(criteriaDto));
    }

    @Override
    public ResourceGroupCountersDto getCounters(int clusterId, ResourceGroupMetricsCriteriaDto criteriaDto) {
        // The same range bounds the status query and the filling of every series below.
        var statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getDateRange(), MINUTES_STEP_SIZE);

        Collection<ResourceGroupCounters> idCountersDtos = new ArrayList<>();
        var statuses = resourceGroupDao.getStatuses(clusterId, criteriaDto.getGroupIds(), statisticRange.getStartTime(), statisticRange.getEndTime());
        // groupingBy collects into a HashMap, so group order in the result follows neither the
        // requested ids nor the row order, and a group with no rows in range gets no counters
        // entry.
        statuses.stream()
            .collect(Collectors.groupingBy(ResourceGroupStatusEntity::getGroupId, Collectors.toList()))
            .forEach((key, value) -> idCountersDtos.add(getCountersByGroupId(key, value, statisticRange)));

        return new ResourceGroupCountersDto(statisticRange, idCountersDtos);
    }

    @Override
    public ResourceGroupMetricsDto getMetrics(int clusterId, ResourceGroupMetricType metricType, ResourceGroupMetricsCriteriaDto criteriaDto) {
        var statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getDateRange(), MINUTES_STEP_SIZE);
        // If no handler exists for this cluster and metric type, the response still carries the
        // range but with an empty metrics list.
        Collection<ResourceGroupMetrics> metrics = metricHandlerProvider.getHandler(clusterId, metricType)
            .map(handler -> handler.getMetrics(clusterId, criteriaDto.getGroupIds(), statisticRange))
            .orElseGet(List::of);

        return new ResourceGroupMetricsDto(statisticRange, metrics);
    }

    @Override
    public Collection<ResourceGroupIdentity> getResourceGroupIdentity(int clusterId) {
        return adbDao.getResourceGroupIdentity(clusterId);
    }

    /**
     * Builds four maps keyed by epoch seconds from one group's rows and lets
     * StatisticCommonService expand each map over the statistic range. Running and queueing use
     * int fillers, while queued and executed use long ones.
     */
    private ResourceGroupCounters getCountersByGroupId(long groupId, Collection<ResourceGroupStatusEntity> daoDtos, StatisticRange statisticRange) {
        Map<Long, Integer> runningQueries = new HashMap<>();
        Map<Long, Integer> queueingQueries = new HashMap<>();
        Map<Long, Long> queuedQueries = new HashMap<>();
        Map<Long, Long> executedQueries = new HashMap<>();
        daoDtos.forEach(value -> {
            // Rows sharing the same second overwrite each other, and the later row wins: two rows
            // at second 1000 with running counts 2 and then 5 leave 5.
            long dt = value.toDatetimeInEpochSeconds();
            runningQueries.put(dt, value.getNumRunning());
            queueingQueries.put(dt, value.getNumQueueing());
            queuedQueries.put(dt, value.getNumQueued());
            executedQueries.put(dt, value.getNumExecuted());
        });

        return new ResourceGroupCounters(groupId,
            statisticCommonService.fillIntCollection(statisticRange, runningQueries),
            statisticCommonService.fillIntCollection(statisticRange, queueingQueries),
            statisticCommonService.fillLongCollection(statisticRange, queuedQueries),
            statisticCommonService.fillLongCollection(statisticRange, executedQueries)
        );
    }

    /**
     * The detail DTO gets its time as a timestamp, whereas the counters above key by epoch
     * seconds.
     */
    private MonitorResourceGroupDto getMonitorResourceGroupDto(final ResourceGroupStatusEntity dto) {
        return new MonitorResourceGroupDto(dto.getGroupId(),
            dto.getGroupName(),
            dto.getNumRunning(),
            dto.getNumQueueing(),
            dto.getNumQueued(),
            dto.getNumExecuted(),
            dto.getTotalQueueDuration(),
            dto.toDatetimeTimestamp());
    }
}
