/*
 * Declares the statistics queries for one cluster: query and transaction status counts, CPU,
 * virtual memory, reads and writes for the whole cluster, the same four metrics for a single host,
 * figures per node type, wait events, and reads and writes for one resource group. Every method
 * takes the cluster id and a StatisticCriteriaDto; the host, node-type and resource-group variants
 * each add one extra selector.
 */
package io.arenadata.adcc.ui.domains.cluster.service;

import io.arenadata.adcc.common.enums.statistic.NodeStatisticType;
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
import io.arenadata.adcc.ui.v7.statistics.dto.ResourceGroupReadStatisticDto;
import io.arenadata.adcc.ui.v7.statistics.dto.ResourceGroupWriteStatisticDto;

import java.util.Set;

public interface StatisticsService {

    /**
     * The two status methods return counts of queries or transactions by status rather than
     * resource usage.
     */
    ClusterQueriesStatusesStatisticDto getQueryStatusStatistic(
            int clusterId,
            StatisticCriteriaDto statisticCriteriaDto
    );

    ClusterTransactionStatusesStatisticDto getTransactionStatusStatistic(
            int clusterId,
            StatisticCriteriaDto criteriaDto
    );

    ClusterCpuStatisticDto getCpuStatistic(
            int clusterId,
            StatisticCriteriaDto criteriaDto
    );

    ClusterVmemStatisticDto getVmemStatistic(
            int clusterId,
            StatisticCriteriaDto criteriaDto
    );

    ClusterReadStatisticDto getReadStatistic(
            int clusterId,
            StatisticCriteriaDto criteriaDto
    );

    ClusterWriteStatisticDto getWriteStatistic(
            int clusterId,
            StatisticCriteriaDto criteriaDto
    );

    /**
     * The four host methods mirror the cluster-level CPU, vmem, read and write methods, with the
     * hostName argument restricting the figures to that host.
     */
    HostCpuStatisticDto getHostCpuStatistic(
            int clusterId,
            String hostName,
            StatisticCriteriaDto criteriaDto
    );

    HostVmemStatisticDto getHostVmemStatistic(
            int clusterId,
            String hostName,
            StatisticCriteriaDto criteriaDto
    );

    HostReadStatisticDto getHostReadStatistic(
            int clusterId,
            String hostName,
            StatisticCriteriaDto criteriaDto
    );

    HostWriteStatisticDto getHostWriteStatistic(
            int clusterId,
            String hostName,
            StatisticCriteriaDto criteriaDto
    );

    /**
     * Accepts a set of node types, so one call can cover several types and return them in a single
     * NodeTypeStatisticDto.
     */
    NodeTypeStatisticDto getNodeStatistic(
            int clusterId,
            Set<NodeStatisticType> nodeTypes,
            StatisticCriteriaDto criteriaDto
    );

    /**
     * Wait events take no host, node or group selector, only the cluster and the criteria.
     */
    WaitEventStatisticDto getWaitEventStatistic(int clusterId, StatisticCriteriaDto criteriaDto);

    /**
     * The resource-group methods select a group by its int id, and their return types come from
     * the v7 statistics package, not the cluster statistic DTOs.
     */
    ResourceGroupReadStatisticDto getRgReadStatistic(int clusterId, int rgId, StatisticCriteriaDto criteriaDto);

    ResourceGroupWriteStatisticDto getRgWriteStatistic(int clusterId, int rgId, StatisticCriteriaDto criteriaDto);
}
