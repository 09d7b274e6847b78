/*
 * Defines the statistics store. Each getter takes a table enum that picks the source, a cluster
 * id, and a start and end in Unix time, and returns values keyed by Long. Count queries use
 * CountStatisticTable, cluster-wide CPU, vmem, read and write use ClusterStatisticTable, and
 * per-host variants use HostStatisticTable with a hostname. Only save writes data.
 */
package io.arenadata.adcc.metricdb.statistic;

import io.arenadata.adcc.common.enums.statistic.ClusterStatisticTable;
import io.arenadata.adcc.common.enums.statistic.CountStatisticTable;
import io.arenadata.adcc.common.enums.statistic.HostStatisticTable;

import java.util.Collection;
import java.util.Map;

public interface StatisticDao {

    /**
     * The three count queries return one DTO per key, grouping related counters instead of a
     * single number.
     */
    Map<Long, QueryStatusesStatisticDaoDto> getQueryStatusesStatistic(CountStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    Map<Long, TransactionStatusesStatisticDaoDto> getTransactionStatusesStatistic(CountStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    Map<Long, WaitEventStatisticDaoDto> getWaitEventStatistic(CountStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    /**
     * CPU returns Double values, while vmem, read and write return Long.
     */
    Map<Long, Double> getCpuStatistic(ClusterStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getVmemStatistic(ClusterStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getReadStatistic(ClusterStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getWriteStatistic(ClusterStatisticTable table, int clusterId, long startTimeUnix, long endTimeUnix);

    /**
     * These match the cluster-level methods but narrow results to one hostname within the cluster.
     */
    Map<Long, Double> getHostCpuStatistic(HostStatisticTable table, int clusterId, String hostname, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getHostVmemStatistic(HostStatisticTable table, int clusterId, String hostname, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getHostReadStatistic(HostStatisticTable table, int clusterId, String hostname, long startTimeUnix, long endTimeUnix);

    Map<Long, Long> getHostWriteStatistic(HostStatisticTable table, int clusterId, String hostname, long startTimeUnix, long endTimeUnix);

    /**
     * Takes a batch of count samples, each carrying its own cluster id and timestamp.
     */
    void save(Collection<CountStatisticDaoDto> statistics);
}
