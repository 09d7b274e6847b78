/*
 * Reads and writes resource group metrics in ClickHouse for storage version ADB_7, running every
 * query through the JdbcTemplate of the injected ClickhouseHelper. save inserts statistics in one
 * batch into the input table. Most read methods only pick a table name and a RowMapper and hand
 * them to two generic helpers: getStatuses for a time range and getLatestStatus for the newest
 * datetime of a cluster. Read and write statistics share one IO query and differ only in the
 * column they keep. The query constants are format templates where %s is replaced by a table name,
 * while values are bound as parameters.
 */
package io.arenadata.adcc.metricdb.v7;

import io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupCriteriaDto;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerHostEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupPerSegmentEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatisticEntity;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatisticTable;
import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.tools.LongRunningOperationMonitoring;
import io.arenadata.jdbc.SelectQuery;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@RequiredArgsConstructor
public class ResourceGroupV7DaoImpl implements ResourceGroupDao {
    /**
     * datetime_epoch is the row time in Unix seconds, so dateFrom and dateTo must be seconds too,
     * and BETWEEN includes both ends. The single IN placeholder receives the whole group id
     * collection in getStatuses, and the * still returns the raw datetime column that the row
     * mappers read.
     */
    public static final String GET_STATUS_QUERY = """
        SELECT toUnixTimestamp(datetime) as datetime_epoch, *
            FROM %s WHERE cluster_id = ?
            AND datetime_epoch between ? AND ? AND group_id IN (?)
    """;
    /**
     * MAX(datetime) is taken over the whole cluster, not per group, so a group with no row at that
     * exact instant yields no rows. The table name occurs twice, and the placeholders are bound as
     * cluster, group, cluster.
     */
    private static final String LATEST_STATUSES_COUNT_BY_GROUP = """
        SELECT * FROM %s WHERE cluster_id = ? AND group_id = ? AND datetime = (SELECT MAX(datetime) FROM %s WHERE cluster_id = ?)
    """;
    /**
     * Nineteen columns and nineteen placeholders; the setter indices in save follow this column
     * order exactly, so adding or moving a column means renumbering them.
     */
    private static final String SAVE_STATUS = "INSERT INTO resgroup_status_input_v7 " +
            "(cluster_id, group_id, hostname, segment_id, datetime, group_name, num_running, " +
            "num_queueing, num_queued, num_executed, total_queue_duration, cpu_usage, memory_usage, " +
            "vmem_usage, tablespace, wbps, rbps, wiops, riops) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Unlike GET_STATUS_QUERY the range is half-open: a row at startTimeSeconds is included, one
     * at endTimeSeconds is not.
     */
    private static final String IO_STATS = """
        SELECT
            cluster_id,
            group_id,
            toUnixTimestamp(datetime) as datetime_epoch,
            wbps,
            rbps,
            wiops,
            riops
        FROM %s
        WHERE cluster_id = ?
          AND group_id = ?
          AND datetime_epoch >= ?
          AND datetime_epoch < ?
        ORDER BY datetime;
        """;
    
    private final ClickhouseHelper clickhouseHelper;

    /**
     * This DAO declares ADB_7 as its only supported storage version.
     */
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(StorageVersion.ADB_7);
    }

    /**
     * The SQL text itself serves as the operation label for long-running monitoring.
     */
    @LongRunningOperationMonitoring(operation = SAVE_STATUS)
    @Override
    public void save(int clusterId, Collection<ResourceGroupStatisticEntity> entities) {
        // An empty collection returns before any database call.
        if (entities.isEmpty()) {
            return;
        }
        // The returned count is compared with the number of entities below; no exception is raised
        // here for a partial write.
        int result = clickhouseHelper.batchUpdateWithoutException(
            SAVE_STATUS,
            entities,
            (ps, item) -> {
                ResourceGroupStatisticEntity entity = item;
                ps.setInt(1, entity.getClusterId());
                ps.setInt(2, entity.getGroupId());
                ps.setString(3, entity.getHostname());
                ps.setInt(4, entity.getSegmentId());
                ClickhouseHelper.setDateTimeUtc(ps, 5, entity.getDatetime());
                ps.setString(6, entity.getGroupName());
                ps.setInt(7, entity.getNumRunning());
                ps.setInt(8, entity.getNumQueueing());
                ps.setLong(9, entity.getNumQueued());
                ps.setLong(10, entity.getNumExecuted());
                ps.setLong(11, entity.getTotalQueueDuration());
                ps.setFloat(12, entity.getCpuUsage());
                ps.setLong(13, entity.getMemoryUsage());
                ps.setLong(14, entity.getVmemUsage());
                ps.setString(15, entity.getTablespace());
                ps.setLong(16, entity.getWbps());
                ps.setLong(17, entity.getRbps());
                ps.setLong(18, entity.getWiops());
                ps.setLong(19, entity.getRiops());
        });
        // A shortfall, for example 3 saved out of 5, is only logged as an error and the method
        // still returns normally.
        if (result < entities.size()) {
            log.error("Some metrics weren't saved. Result: {}. Size: {}", result, entities.size());
        }
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status_v7", statusEntityRowMapper);
    }

    @Override
    public Optional<ResourceGroupStatusEntity> getLatestStatus(int clusterId, int groupId) {
        // Several rows can match the latest datetime, but only the first is kept; with none, the
        // result is an empty Optional.
        return getLatestStatus(clusterId, groupId, "resgroup_status_v7", statusEntityRowMapper).stream().findFirst();
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getLatestStatuses(int clusterId, ResourceGroupCriteriaDto criteriaDto) {
        // clusterId is bound twice because both the filter and the MAX subquery have a
        // placeholder. The name filter value is null when the criteria carry no resource group;
        // otherwise it is wrapped in % for a case-insensitive substring match, so "etl" matches
        // "daily_etl_jobs". Sort column, direction, limit and offset come straight from the
        // criteria.
        SelectQuery query = SelectQuery.builder()
                .from("resgroup_status_v7")
                .condition(Pair.of("cluster_id = ?", clusterId))
                .condition(Pair.of("datetime = (SELECT MAX(datetime) FROM resgroup_status_v7 WHERE cluster_id = ?)", clusterId))
                .condition(Pair.of("group_name ILIKE ?", criteriaDto.getResourceGroup() != null ? "%" + criteriaDto.getResourceGroup() + "%" : null))
                .sorting(List.of(Pair.of(criteriaDto.getSortColumn(), criteriaDto.getSortDirection())))
                .limit(criteriaDto.getLimit())
                .offset(criteriaDto.getOffset())
                .build();
        return clickhouseHelper.getJdbcTemplate().query(query.toString(), query.getParams(), statusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getLatestHostStatuses(int clusterId, int groupId) {
        // Per-host and per-segment variants reuse the same helpers and differ only in table and
        // mapper.
        return getLatestStatus(clusterId, groupId, "resgroup_status_per_host_v7", hostStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getHostStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status_per_host_v7", hostStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getLatestSegmentStatuses(int clusterId, int groupId) {
        return getLatestStatus(clusterId, groupId, "resgroup_status_per_segment_v7", segmentStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getSegmentStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status_per_segment_v7", segmentStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupEntity> getLatestIOStats(int clusterId, int groupId) {
        // IO stats come from the per-host IO table and are mapped including hostname and
        // tablespace.
        return getLatestStatus(clusterId, groupId, "resgroup_iostats_per_host_v7", ioStatsEntityRowMapper);
    }

    @Override
    public Map<Long, Long> getReadStatistic(ResourceGroupStatisticTable table,
                                            int clusterId,
                                            int groupId,
                                            long startTimeSeconds,
                                            long endTimeSeconds) {
        // Read throughput is the rbps column; getWriteStatistic below uses wbps with the same
        // query.
        return getStatistic(table, clusterId, groupId, startTimeSeconds, endTimeSeconds, "rbps");
    }

    @Override
    public Map<Long, Long> getWriteStatistic(ResourceGroupStatisticTable table,
                                             int clusterId,
                                             int groupId,
                                             long startTimeSeconds,
                                             long endTimeSeconds) {
        return getStatistic(table, clusterId, groupId, startTimeSeconds, endTimeSeconds, "wbps");
    }

    /**
     * The table value fills the %s in IO_STATS, and SQL types are given explicitly: INTEGER for
     * the two ids and BIGINT for the second bounds. The result maps epoch seconds to the chosen
     * column; a later row with the same second replaces an earlier one, so rows (100, 5) and (100,
     * 7) give {100=7}, and no rows give an empty map.
     */
    private Map<Long, Long> getStatistic(ResourceGroupStatisticTable table,
                                         int clusterId,
                                         int groupId,
                                         long startTimeSeconds,
                                         long endTimeSeconds,
                                         String columnName) {
        return clickhouseHelper.getJdbcTemplate().query(
                IO_STATS.formatted(table.getValue()),
                new Object[]{clusterId, groupId, startTimeSeconds, endTimeSeconds},
                new int[]{Types.INTEGER, Types.INTEGER, Types.BIGINT, Types.BIGINT},
                rs -> {
                    Map<Long, Long> resultMap = new HashMap<>();

                    while (rs.next()) {
                        resultMap.put(rs.getLong("datetime_epoch"), rs.getLong(columnName));
                    }

                    return resultMap;
                }
        );
    }

    /**
     * Only the queue and execution counters are mapped here; usage and IO columns of the status
     * table are ignored.
     */
    private final RowMapper<ResourceGroupStatusEntity> statusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupStatusEntity(
                    rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("group_name"),
                    rs.getInt("num_running"),
                    rs.getInt("num_queueing"),
                    rs.getLong("num_queued"),
                    rs.getLong("num_executed"),
                    rs.getLong("total_queue_duration")
            );

    /**
     * Builds the V7 per-segment entity, taking only vmem_usage from the usage columns.
     */
    private final RowMapper<ResourceGroupPerSegmentEntity> segmentStatusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupPerSegmentEntityV7(
                    rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getInt("segment_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("hostname"),
                    rs.getLong("vmem_usage")
            );

    /**
     * Builds the V7 per-host entity with CPU as a float and memory as a long.
     */
    private final RowMapper<ResourceGroupPerHostEntity> hostStatusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupPerHostEntityV7(
                    rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("hostname"),
                    rs.getFloat("cpu_usage"),
                    rs.getLong("memory_usage")
            );

    /**
     * Builds the V7 IO stats entity, keeping hostname and tablespace alongside both throughput and
     * both IOPS values.
     */
    private final RowMapper<ResourceGroupEntity> ioStatsEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupIOStatsEntityV7(
                    rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("hostname"),
                    rs.getString("tablespace"),
                    rs.getLong("wbps"),
                    rs.getLong("rbps"),
                    rs.getLong("wiops"),
                    rs.getLong("riops")
            );

    /**
     * The setter indices follow the placeholder order of GET_STATUS_QUERY: cluster, start, end,
     * then the whole groupIds collection as one object.
     */
    private <T> Collection<T> getStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo, String table, RowMapper<T> rowMapper) {
        return clickhouseHelper.getJdbcTemplate().query(
                String.format(GET_STATUS_QUERY, table),
                ps -> {
                    ps.setInt(1, clusterId);
                    ps.setLong(2, dateFrom);
                    ps.setLong(3, dateTo);
                    ps.setObject(4, groupIds);
                },
                rowMapper
        );
    }

    /**
     * The varargs are bound in placeholder order, so clusterId appears twice: once for the outer
     * filter and once for the MAX subquery.
     */
    private <T> Collection<T> getLatestStatus(int clusterId, int groupId, String tableName, RowMapper<T> rowMapper) {
        return clickhouseHelper.getJdbcTemplate().query(
                String.format(LATEST_STATUSES_COUNT_BY_GROUP, tableName, tableName),
                rowMapper, clusterId, groupId, clusterId );
    }
    
}
