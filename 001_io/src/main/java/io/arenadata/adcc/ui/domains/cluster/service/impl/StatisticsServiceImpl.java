/*
 * Serves chart data for a cluster, its hosts, its plan-node types and its resource groups over a
 * requested time window. Most methods follow the same path. StatisticUtils turns the criteria's
 * start and end into a StatisticRange and picks a storage table for that window. One DAO query
 * returns values keyed by timestamp, and StatisticCommonService's fill methods turn that map into
 * the collection sent back alongside the range. The class keeps no mutable state of its own, only
 * the four injected collaborators, so calls need no particular order.
 */
package io.arenadata.adcc.ui.domains.cluster.service.impl;

import io.arenadata.adcc.common.enums.statistic.ClusterStatisticTable;
import io.arenadata.adcc.common.enums.statistic.CountStatisticTable;
import io.arenadata.adcc.common.enums.statistic.HostStatisticTable;
import io.arenadata.adcc.common.enums.statistic.NodeStatisticType;
import io.arenadata.adcc.metricdb.plannodes.NodeStatisticTable;
import io.arenadata.adcc.metricdb.plannodes.PlanNodeStatisticsDao;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatisticTable;
import io.arenadata.adcc.metricdb.statistic.QueryStatusesStatisticDaoDto;
import io.arenadata.adcc.metricdb.statistic.StatisticDao;
import io.arenadata.adcc.metricdb.statistic.TransactionStatusesStatisticDaoDto;
import io.arenadata.adcc.metricdb.statistic.WaitEventStatisticDaoDto;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.common.utils.StatisticUtils;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterCpuStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterQueriesStatusesStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterReadStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterTransactionStatusesStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterVmemStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.ClusterWriteStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.HostCpuStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.HostReadStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.HostVmemStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.HostWriteStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.NodeTypeStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.StatisticCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic.WaitEventStatisticDto;
import io.arenadata.adcc.ui.domains.cluster.service.StatisticsService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.arenadata.adcc.ui.v7.statistics.dto.ResourceGroupReadStatisticDto;
import io.arenadata.adcc.ui.v7.statistics.dto.ResourceGroupWriteStatisticDto;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Lombok's RequiredArgsConstructor builds the constructor from the four final fields, which lets
 * Spring inject them into this single service bean.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class StatisticsServiceImpl implements StatisticsService {

    /**
     * Source for the cluster-wide and per-host query, transaction, wait-event, CPU, vmem, read and
     * write series.
     */
    private final StatisticDao statisticDao;
    /**
     * Shared converter that turns timestamp-keyed maps into the int, long or double collections
     * returned to callers.
     */
    private final StatisticCommonService statisticCommonService;
    private final PlanNodeStatisticsDao planNodeStatisticsDao;
    private final ResourceGroupDao resourceGroupDao;

    /**
     * One DAO call returns a row per timestamp carrying three counters, and those counters are
     * split into separate series. The range is built before anything else so the query bounds and
     * the fill step use the same start and end.
     */
    @Override
    public ClusterQueriesStatusesStatisticDto getQueryStatusStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        // The count table is chosen from the normalized bounds rather than the raw criteria, so
        // the table always matches the window that is actually queried.
        CountStatisticTable countStatisticTable = StatisticUtils.getCountStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, QueryStatusesStatisticDaoDto> queryStatusesStatistic =
                statisticDao.getQueryStatusesStatistic(countStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        // The three maps share the DAO's keys because fillIntCollection accepts only a flat
        // Map<Long, Integer>. For example, a row at key 1000 with running 3, queued 1 and waiting
        // 0 becomes 1000→3, 1000→1 and 1000→0 in the three maps.
        Map<Long, Integer> queryRunningStatusesMap = new HashMap<>();
        Map<Long, Integer> queryQueuedStatusesMap = new HashMap<>();
        Map<Long, Integer> queryWaitingStatusesMap = new HashMap<>();

        // When the DAO returns an empty map, all three maps stay empty and are still passed to
        // fill, so the DTO is built either way.
        queryStatusesStatistic.forEach((key, value) -> {
            queryRunningStatusesMap.put(key, value.getRunningCmd());
            queryQueuedStatusesMap.put(key, value.getQueuedCmd());
            queryWaitingStatusesMap.put(key, value.getWaitingCmd());
        });
        // The collections are passed positionally in the order running, queued, waiting, so
        // swapping two of them would mislabel the series without any compile error.
        return new ClusterQueriesStatusesStatisticDto(
                statisticRange,
                statisticCommonService.fillIntCollection(statisticRange, queryRunningStatusesMap),
                statisticCommonService.fillIntCollection(statisticRange, queryQueuedStatusesMap),
                statisticCommonService.fillIntCollection(statisticRange, queryWaitingStatusesMap)
        );
    }

    /**
     * Follows the same split as the query-status method, with two counters, active and waiting,
     * taken from each timestamped row.
     */
    @Override
    public ClusterTransactionStatusesStatisticDto getTransactionStatusStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        CountStatisticTable countStatisticTable = StatisticUtils.getCountStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, TransactionStatusesStatisticDaoDto> transactionStatusesStatistic =
                statisticDao.getTransactionStatusesStatistic(countStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Integer> transactionActiveStatusesMap = new HashMap<>();
        Map<Long, Integer> transactionWaitingStatusesMap = new HashMap<>();

        // Each timestamp keeps its key in both maps, so the active and waiting series line up
        // point for point after filling.
        transactionStatusesStatistic.forEach((key, value) -> {
            transactionActiveStatusesMap.put(key, value.getActiveTxn());
            transactionWaitingStatusesMap.put(key, value.getWaitingTxn());
        });
        return new ClusterTransactionStatusesStatisticDto(
                statisticRange,
                statisticCommonService.fillIntCollection(statisticRange, transactionActiveStatusesMap),
                statisticCommonService.fillIntCollection(statisticRange, transactionWaitingStatusesMap)
        );
    }

    /**
     * The DAO already returns one double per timestamp here, so no splitting is needed. The
     * cluster statistic table is used instead of the count table used for the status series.
     */
    @Override
    public ClusterCpuStatisticDto getCpuStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        ClusterStatisticTable clusterStatisticTable = StatisticUtils.getClusterStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Double> cpuStatistic =
                statisticDao.getCpuStatistic(clusterStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        // fillDoubleCollection is used because CPU values are doubles, while the byte-style series
        // below go through fillLongCollection.
        Collection<Double> cpuStatisticData = statisticCommonService.fillDoubleCollection(statisticRange, cpuStatistic);
        return new ClusterCpuStatisticDto(statisticRange, cpuStatisticData);
    }

    /**
     * Same shape as the CPU method, but with long values from the cluster statistic table.
     */
    @Override
    public ClusterVmemStatisticDto getVmemStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        ClusterStatisticTable clusterStatisticTable = StatisticUtils.getClusterStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> vmemStatistic =
                statisticDao.getVmemStatistic(clusterStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new ClusterVmemStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, vmemStatistic)
        );
    }

    /**
     * Same shape as the vmem method, reading the read-volume series from the cluster table.
     */
    @Override
    public ClusterReadStatisticDto getReadStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        ClusterStatisticTable clusterStatisticTable = StatisticUtils.getClusterStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> readStatistic =
                statisticDao.getReadStatistic(clusterStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new ClusterReadStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, readStatistic)
        );
    }

    /**
     * Same shape as the read method, for the write series.
     */
    @Override
    public ClusterWriteStatisticDto getWriteStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        ClusterStatisticTable clusterStatisticTable = StatisticUtils.getClusterStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> writeStatistic =
                statisticDao.getWriteStatistic(clusterStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new ClusterWriteStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, writeStatistic)
        );
    }

    /**
     * Host variants add a hostName filter and use the host statistic table. The window handling is
     * the same as in the cluster methods.
     */
    @Override
    public HostCpuStatisticDto getHostCpuStatistic(int clusterId, String hostName, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        HostStatisticTable hostStatisticTable = StatisticUtils.getHostStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Double> hostCpuStatistic =
                statisticDao.getHostCpuStatistic(hostStatisticTable, clusterId, hostName, statisticRange.getStartTime(), statisticRange.getEndTime());
        Collection<Double> cpuStatisticsData = statisticCommonService.fillDoubleCollection(statisticRange, hostCpuStatistic);
        return new HostCpuStatisticDto(statisticRange, cpuStatisticsData);
    }

    /**
     * Host counterpart of the cluster vmem series, filtered by hostName.
     */
    @Override
    public HostVmemStatisticDto getHostVmemStatistic(int clusterId, String hostName, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        HostStatisticTable hostStatisticTable = StatisticUtils.getHostStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> hostVmemStatistic =
                statisticDao.getHostVmemStatistic(hostStatisticTable, clusterId, hostName, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new HostVmemStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, hostVmemStatistic)
        );
    }

    /**
     * Host counterpart of the cluster read series.
     */
    @Override
    public HostReadStatisticDto getHostReadStatistic(int clusterId, String hostName, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        HostStatisticTable hostStatisticTable = StatisticUtils.getHostStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> hostReadStatistic =
                statisticDao.getHostReadStatistic(hostStatisticTable, clusterId, hostName, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new HostReadStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, hostReadStatistic)
        );
    }

    /**
     * Host counterpart of the cluster write series.
     */
    @Override
    public HostWriteStatisticDto getHostWriteStatistic(int clusterId, String hostName, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        HostStatisticTable hostStatisticTable = StatisticUtils.getHostStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, Long> hostWriteStatistic =
                statisticDao.getHostWriteStatistic(hostStatisticTable, clusterId, hostName, statisticRange.getStartTime(), statisticRange.getEndTime());
        return new HostWriteStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, hostWriteStatistic)
        );
    }

    /**
     * Unlike the methods above, the range here is built from the raw criteria using the chosen
     * table's step size. The requested type set controls which of the three fixed series get data.
     */
    @Override
    public NodeTypeStatisticDto getNodeStatistic(int clusterId, Set<NodeStatisticType> nodeTypes, StatisticCriteriaDto criteriaDto) {
        long startTime = criteriaDto.getStartTime();
        long endTime = criteriaDto.getEndTime();

        // The table must be resolved before the range because its step size is an input to
        // getStatisticRange. Swapping these two lines would not compile.
        NodeStatisticTable nodeStatisticTable = NodeStatisticTable.getTable(StatisticUtils.getTableType(startTime, endTime));
        StatisticRange statisticRange = StatisticUtils.getStatisticRange(startTime, endTime, nodeStatisticTable.getStepSizeInSeconds());

        // An empty type set returns before any database call. The empty DTO still carries the
        // computed range, because the range is built first.
        if (nodeTypes.isEmpty()) {
            return NodeTypeStatisticDto.getEmptyStatistic(statisticRange);
        }

        // Only the requested types are passed to the DAO, so the returned map may lack entries for
        // types that were not asked for.
        Map<NodeStatisticType, Map<Long, Integer>> nodeStatistic = planNodeStatisticsDao.get(nodeStatisticTable, clusterId,
                statisticRange.getStartTime(), statisticRange.getEndTime(), nodeTypes);

        // The DTO always has exactly three series, in the order broadcast, redistribute, dynseq.
        // Types that were not requested come back as empty lists rather than being left out.
        return new NodeTypeStatisticDto(
                statisticRange,
                getNodeTypeMetrics(NodeStatisticType.BROADCAST_MOTION, nodeTypes, nodeStatistic, statisticRange),
                getNodeTypeMetrics(NodeStatisticType.REDISTRIBUTE_MOTION, nodeTypes, nodeStatistic, statisticRange),
                getNodeTypeMetrics(NodeStatisticType.DYNSEQ_SCAN, nodeTypes, nodeStatistic, statisticRange)
        );
    }

    /**
     * Tells apart "not requested", which gives an empty list, from "requested but no rows", which
     * gives a filled collection over an empty map. For example, with nodeTypes =
     * {BROADCAST_MOTION}, the broadcast series is filled and the other two are List.of().
     */
    private Collection<Integer> getNodeTypeMetrics(NodeStatisticType nodeType,
                                                   Set<NodeStatisticType> requestedNodeTypes,
                                                   Map<NodeStatisticType, Map<Long, Integer>> nodeStatistic,
                                                   StatisticRange range) {

        if (!requestedNodeTypes.contains(nodeType)) {
            return List.of();
        }

        // getOrDefault covers a requested type that the DAO returned no entry for, so
        // fillIntCollection never receives a null map from this method.
        Map<Long, Integer> metrics = nodeStatistic.getOrDefault(nodeType, Map.of());
        return statisticCommonService.fillIntCollection(range, metrics);
    }

    /**
     * Uses the count table like the status methods, but keeps only the waitLock counter from each
     * timestamped row.
     */
    @Override
    public WaitEventStatisticDto getWaitEventStatistic(int clusterId, StatisticCriteriaDto criteriaDto) {
        StatisticRange statisticRange = StatisticUtils.createStatisticRange(criteriaDto.getStartTime(), criteriaDto.getEndTime());
        CountStatisticTable countStatisticTable = StatisticUtils.getCountStatisticTable(statisticRange.getStartTime(), statisticRange.getEndTime());
        Map<Long, WaitEventStatisticDaoDto> waitEventStatistic =
                statisticDao.getWaitEventStatistic(countStatisticTable, clusterId, statisticRange.getStartTime(), statisticRange.getEndTime());

        Map<Long, Integer> waitEventTypeMap = new HashMap<>();
        // Any other fields of WaitEventStatisticDaoDto are dropped here, so the returned series
        // reflects lock waits alone.
        waitEventStatistic.forEach((key, value) -> waitEventTypeMap.put(key, value.getWaitLock()));

        return new WaitEventStatisticDto(statisticRange, statisticCommonService.fillIntCollection(statisticRange, waitEventTypeMap));
    }

    /**
     * Builds the range the same way as getNodeStatistic, with the resource-group table's step size
     * feeding getStatisticRange. Unlike that method, it has no early return and always queries the
     * DAO.
     */
    @Override
    public ResourceGroupReadStatisticDto getRgReadStatistic(int clusterId, int groupId, StatisticCriteriaDto criteriaDto) {
        long startTime = criteriaDto.getStartTime();
        long endTime = criteriaDto.getEndTime();

        // The table type comes from the raw criteria window, and the range is then sized from that
        // table's step, so table and range stay consistent.
        ResourceGroupStatisticTable rgStatisticTable = ResourceGroupStatisticTable.getTable(StatisticUtils.getTableType(startTime, endTime));
        StatisticRange statisticRange = StatisticUtils.getStatisticRange(startTime, endTime, rgStatisticTable.getStepSizeInSeconds());

        // The query is bounded by the step-aligned range rather than the raw criteria times, so
        // the rows match the points that fillLongCollection expects.
        Map<Long, Long> rgReadStatistic = resourceGroupDao.getReadStatistic(rgStatisticTable, clusterId, groupId,
                statisticRange.getStartTime(), statisticRange.getEndTime());

        return new ResourceGroupReadStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, rgReadStatistic)
        );
    }

    /**
     * Mirrors the resource-group read method, calling getWriteStatistic on the same table and
     * range.
     */
    @Override
    public ResourceGroupWriteStatisticDto getRgWriteStatistic(int clusterId, int groupId, StatisticCriteriaDto criteriaDto) {
        long startTime = criteriaDto.getStartTime();
        long endTime = criteriaDto.getEndTime();

        ResourceGroupStatisticTable rgStatisticTable = ResourceGroupStatisticTable.getTable(StatisticUtils.getTableType(startTime, endTime));
        // As in the read method, the table's step size must be known before the range can be
        // computed.
        StatisticRange statisticRange = StatisticUtils.getStatisticRange(startTime, endTime, rgStatisticTable.getStepSizeInSeconds());

        Map<Long, Long> rgWriteStatistic = resourceGroupDao.getWriteStatistic(rgStatisticTable, clusterId, groupId,
                statisticRange.getStartTime(), statisticRange.getEndTime());

        // The range and the filled write series go back together, so the caller can match each
        // value to its point in the window.
        return new ResourceGroupWriteStatisticDto(
                statisticRange,
                statisticCommonService.fillLongCollection(statisticRange, rgWriteStatistic)
        );
    }
}
