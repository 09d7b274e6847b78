/*
 * Reads time series statistics for a cluster or for one host from ClickHouse tables, and writes
 * count statistics into one table. Each read formats a SELECT that turns datetime into epoch
 * seconds under the alias datetime_epoch. It then filters by cluster, and by host where given, and
 * by an inclusive range of seconds, and collects the rows into a HashMap keyed by those seconds.
 * The long-valued reads share two private helpers that bind the parameters and extract a named
 * column; the other reads do the same extraction inline. Database access goes through the injected
 * ClickhouseHelper, either its JdbcTemplate or its batchUpdate.
 */
package io.arenadata.adcc.metricdb.statistic;

import io.arenadata.adcc.common.enums.statistic.ClusterStatisticTable;
import io.arenadata.adcc.common.enums.statistic.CountStatisticTable;
import io.arenadata.adcc.common.enums.statistic.HostStatisticTable;
import io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper;
import io.arenadata.common.tools.LongRunningOperationMonitoring;

import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@RequiredArgsConstructor
public class StatisticDaoImpl implements StatisticDao {

    /**
     * Serves as the alias of toUnixTimestamp(datetime) and, through the reused %1$s argument, as
     * the name filtered by BETWEEN; each extractor also reads its map key from this column label.
     */
    private static final String DATETIME_TABLE_COLUMN_NAME = "datetime_epoch";

    /**
     * Column names read by the query-status, transaction and wait-lock extractors; save spells the
     * same names out literally in its INSERT, so renaming a constant here does not change what
     * save writes.
     */
    private static final String RUNNING_CMD_TABLE_COLUMN_NAME = "query_running_cmd";
    private static final String QUEUED_CMD_TABLE_COLUMN_NAME = "query_queued_cmd";
    private static final String WAITING_CMD_TABLE_COLUMN_NAME = "query_waiting_cmd";

    private static final String ACTIVE_TXN_TABLE_COLUMN_NAME = "txn_active";
    private static final String WAITING_TXN_TABLE_COLUMN_NAME = "txn_waiting";

    private static final String WAIT_LOCK_TABLE_COLUMN_NAME = "wait_lock";

    /**
     * Metric columns shared by the cluster and host reads; CPU is read as a double, the other
     * three as longs.
     */
    private static final String CPU_TABLE_COLUMN_NAME = "total_cpu_usage_percent";
    private static final String VMEM_TABLE_COLUMN_NAME = "total_vmem";
    private static final String WRITE_BYTES_TABLE_COLUMN_NAME = "total_write_bytes";
    private static final String READ_BYTES_TABLE_COLUMN_NAME = "total_read_bytes";

    /**
     * Supplies the JdbcTemplate for every read and the batchUpdate used by save.
     */
    private final ClickhouseHelper clickhouseHelper;

    @Override
    public Map<Long, QueryStatusesStatisticDaoDto> getQueryStatusesStatistic(
        CountStatisticTable table,
        int clusterId,
        long startTimeSeconds,
        long endTimeSeconds
    ) {
        // %1$s appears twice, so the same alias is both selected and filtered on; %5$s is the
        // table name from the enum, spliced into the text because a table name cannot be a bound
        // parameter. BETWEEN includes both ends: with start 100 and end 160, rows at second 100
        // and at second 160 are both returned.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s, %3$s, %4$s " +
                        "FROM %5$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                RUNNING_CMD_TABLE_COLUMN_NAME,
                QUEUED_CMD_TABLE_COLUMN_NAME,
                WAITING_CMD_TABLE_COLUMN_NAME,
                table.getValue());
        // The three values bind to the three placeholders in order, typed INTEGER, BIGINT, BIGINT;
        // the type array must keep the same length and order as the value array.
        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, QueryStatusesStatisticDaoDto>>) rs -> {
                    // A HashMap does not keep the ORDER BY datetime order, so callers receive the
                    // seconds unsorted; no matching rows gives an empty map, not null.
                    Map<Long, QueryStatusesStatisticDaoDto> resultMap = new HashMap<>();
                    while (rs.next()) {
                        // Rows sharing an epoch second overwrite each other, and the last one read
                        // wins; getInt reads a NULL as 0. The three counts go to the constructor
                        // by position, so their order must match its parameter order.
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME),
                                new QueryStatusesStatisticDaoDto(
                                        rs.getInt(RUNNING_CMD_TABLE_COLUMN_NAME),
                                        rs.getInt(QUEUED_CMD_TABLE_COLUMN_NAME),
                                        rs.getInt(WAITING_CMD_TABLE_COLUMN_NAME)
                                )
                        );
                    }
                    return resultMap;
                });
    }

    @Override
    public Map<Long, TransactionStatusesStatisticDaoDto> getTransactionStatusesStatistic(
        CountStatisticTable table,
        int clusterId,
        long startTimeSeconds,
        long endTimeSeconds
    ) {
        // Same query shape as the query-status read but with two value columns, so the table name
        // moves to %4$s.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s, %3$s " +
                        "FROM %4$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                ACTIVE_TXN_TABLE_COLUMN_NAME,
                WAITING_TXN_TABLE_COLUMN_NAME,
                table.getValue());
        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, TransactionStatusesStatisticDaoDto>>) rs -> {
                    Map<Long, TransactionStatusesStatisticDaoDto> resultMap = new HashMap<>();
                    while (rs.next()) {
                        // Active and waiting counts are passed by position; a NULL becomes 0, and
                        // a repeated second keeps only the last row.
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME),
                                new TransactionStatusesStatisticDaoDto(
                                        rs.getInt(ACTIVE_TXN_TABLE_COLUMN_NAME),
                                        rs.getInt(WAITING_TXN_TABLE_COLUMN_NAME)
                                )
                        );
                    }
                    return resultMap;
                });
    }

    @Override
    public Map<Long, WaitEventStatisticDaoDto> getWaitEventStatistic(
        CountStatisticTable table,
        int clusterId,
        long startTimeSeconds,
        long endTimeSeconds
    ) {
        // Only one value column, so the table name sits at %3$s.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                WAIT_LOCK_TABLE_COLUMN_NAME,
                table.getValue());
        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, WaitEventStatisticDaoDto>>) rs -> {
                    Map<Long, WaitEventStatisticDaoDto> resultMap = new HashMap<>();
                    while (rs.next()) {
                        // Each second maps to a wrapper holding just the wait_lock count.
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME),
                                new WaitEventStatisticDaoDto(
                                        rs.getInt(WAIT_LOCK_TABLE_COLUMN_NAME)
                                )
                        );
                    }
                    return resultMap;
                });
    }

    @Override
    public Map<Long, Double> getCpuStatistic(
            ClusterStatisticTable table,
            int clusterId,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                CPU_TABLE_COLUMN_NAME,
                table.getValue());
        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, Double>>) rs -> {
                    Map<Long, Double> resultMap = new HashMap<>();
                    while (rs.next()) {
                        // getDouble keeps the fractional percentage, and a NULL reads as 0.0; a
                        // repeated second keeps the last row.
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME), rs.getDouble(CPU_TABLE_COLUMN_NAME));
                    }
                    return resultMap;
                });
    }

    @Override
    public Map<Long, Long> getVmemStatistic(
            ClusterStatisticTable table,
            int clusterId,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        // The SQL selects VMEM_TABLE_COLUMN_NAME, and the same constant goes to the helper as the
        // column to extract; if the two differed, the extractor would ask for a column the query
        // did not select.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                VMEM_TABLE_COLUMN_NAME,
                table.getValue());

        // The helper binds cluster id, start and end to the three placeholders of this SQL in that
        // order.
        return getClusterLongStatisticMap(clusterId, startTimeSeconds, endTimeSeconds, sql, VMEM_TABLE_COLUMN_NAME);
    }

    @Override
    public Map<Long, Long> getReadStatistic(
            ClusterStatisticTable table,
            int clusterId,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        // Same pattern as the vmem read, with total_read_bytes both selected and extracted.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                READ_BYTES_TABLE_COLUMN_NAME,
                table.getValue());

        return getClusterLongStatisticMap(clusterId, startTimeSeconds, endTimeSeconds, sql, READ_BYTES_TABLE_COLUMN_NAME);
    }

    @Override
    public Map<Long, Long> getWriteStatistic(
            ClusterStatisticTable table,
            int clusterId,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        // Same pattern as the vmem read, with total_write_bytes both selected and extracted.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                WRITE_BYTES_TABLE_COLUMN_NAME,
                table.getValue());

        return getClusterLongStatisticMap(clusterId, startTimeSeconds, endTimeSeconds, sql, WRITE_BYTES_TABLE_COLUMN_NAME);
    }

    @Override
    public Map<Long, Double> getHostCpuStatistic(
            HostStatisticTable table,
            int clusterId,
            String hostName,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        // Adds a literal hostname = ? between the cluster filter and the time range, so the host
        // name becomes the second bound value.
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND hostname = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                CPU_TABLE_COLUMN_NAME,
                table.getValue());
        // Four values are bound as INTEGER, VARCHAR, BIGINT, BIGINT, matching the placeholder
        // order: cluster id, host name, start, end.
        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, hostName, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.VARCHAR, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, Double>>) rs -> {
                    Map<Long, Double> resultMap = new HashMap<>();
                    while (rs.next()) {
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME), rs.getDouble(CPU_TABLE_COLUMN_NAME));
                    }
                    return resultMap;
                });
    }

    @Override
    public Map<Long, Long> getHostVmemStatistic(
            HostStatisticTable table,
            int clusterId,
            String hostName,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND hostname = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                VMEM_TABLE_COLUMN_NAME,
                table.getValue());

        // getHostLongStatisticMap expects exactly this placeholder order, with the host name
        // second.
        return getHostLongStatisticMap(clusterId, hostName, startTimeSeconds, endTimeSeconds, sql, VMEM_TABLE_COLUMN_NAME);
    }

    @Override
    public Map<Long, Long> getHostReadStatistic(
            HostStatisticTable table,
            int clusterId,
            String hostName,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND hostname = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                READ_BYTES_TABLE_COLUMN_NAME,
                table.getValue());

        return getHostLongStatisticMap(clusterId, hostName, startTimeSeconds, endTimeSeconds, sql, READ_BYTES_TABLE_COLUMN_NAME);
    }

    @Override
    public Map<Long, Long> getHostWriteStatistic(
            HostStatisticTable table,
            int clusterId,
            String hostName,
            long startTimeSeconds,
            long endTimeSeconds
    ) {
        String sql = String.format("SELECT toUnixTimestamp(datetime) as %1$s, %2$s " +
                        "FROM %3$s WHERE cluster_id = ? AND hostname = ? AND %1$s between ? and ? order by datetime",
                DATETIME_TABLE_COLUMN_NAME,
                WRITE_BYTES_TABLE_COLUMN_NAME,
                table.getValue());

        return getHostLongStatisticMap(clusterId, hostName, startTimeSeconds, endTimeSeconds, sql, WRITE_BYTES_TABLE_COLUMN_NAME);
    }

    @Override
    @LongRunningOperationMonitoring(operation = "Save count statistic")
    public void save(Collection<CountStatisticDaoDto> dtoCollection) {
        // The order of the column list fixes the parameter indexes below: queued is index 3 and
        // running is index 4, the reverse of the order in which the read query selects them.
        String sql =
                "INSERT INTO count_statistic_s (cluster_id, datetime, query_queued_cmd, query_running_cmd, query_waiting_cmd, txn_active, txn_waiting, wait_lock)\n" +
                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?)\n"
        ;

        // An empty collection returns before batchUpdate, so no statement is sent.
        if (dtoCollection.isEmpty()) {
            return;
        }

        // The lambda fills one batch row per item; each index must match the position of its
        // column in the INSERT list.
        clickhouseHelper.batchUpdate(sql, dtoCollection,
                (ps, item) -> {
                    ps.setInt(1, item.getClusterId());
                    // Index 2 is datetime, set through the helper's setDateTimeUtc rather than a
                    // plain PreparedStatement setter.
                    ClickhouseHelper.setDateTimeUtc(ps, 2, item.getDateTime());
                    ps.setInt(3, item.getQueryQueued());
                    ps.setInt(4, item.getQueryRunning());
                    ps.setInt(5, item.getQueryWaiting());
                    ps.setInt(6, item.getTransactionActive());
                    ps.setInt(7, item.getTransactionWaiting());
                    ps.setInt(8, item.getWaitLock());
                });
    }

    /**
     * Shared by the cluster vmem, read and write queries. sql must hold exactly the cluster id,
     * start and end placeholders in that order, and targetColumnName must name a column it
     * selects.
     */
    private Map<Long, Long> getClusterLongStatisticMap(int clusterId, long startTimeSeconds, long endTimeSeconds, String sql, String targetColumnName) {

        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, Long>>) rs -> {
                    Map<Long, Long> resultMap = new HashMap<>();
                    while (rs.next()) {
                        // Each row maps its epoch second to the long value; a NULL reads as 0, and
                        // a repeated second keeps the last row.
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME), rs.getLong(targetColumnName));
                    }
                    return resultMap;
                });
    }

    /**
     * Host counterpart of the cluster helper, binding the host name second as VARCHAR; used by the
     * host vmem, read and write queries.
     */
    private Map<Long, Long> getHostLongStatisticMap(int clusterId, String hostName, long startTimeSeconds, long endTimeSeconds, String sql, String targetColumnName) {

        return clickhouseHelper.getJdbcTemplate().query(sql, new Object[]{clusterId, hostName, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.VARCHAR, Types.BIGINT, Types.BIGINT},
                (ResultSetExtractor<Map<Long, Long>>) rs -> {
                    Map<Long, Long> resultMap = new HashMap<>();
                    while (rs.next()) {
                        resultMap.put(rs.getLong(DATETIME_TABLE_COLUMN_NAME), rs.getLong(targetColumnName));
                    }
                    return resultMap;
                });
    }
}
