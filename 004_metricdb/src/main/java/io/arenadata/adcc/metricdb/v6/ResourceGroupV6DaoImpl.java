/*
 * Reads and writes resource group metrics for the ADB_6 storage version through ClickhouseHelper
 * and its JdbcTemplate. Writes go as one batch insert into resgroup_status_input. Reads come from
 * three tables (resgroup_status, resgroup_status_per_host, resgroup_status_per_segment), each
 * turned into its V6 entity by a dedicated row mapper. Two private generic helpers put the table
 * name into a SQL template: one fetches a group's rows at the newest cluster snapshot, the other
 * fetches a time range for several groups. The three I/O statistic methods are not offered for
 * this version and throw.
 */
package io.arenadata.adcc.metricdb.v6;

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

import java.sql.PreparedStatement;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ResourceGroupV6DaoImpl implements ResourceGroupDao {

    /**
     * The %s slot takes the table name. The datetime is converted to Unix seconds, so the caller's
     * bounds are compared as seconds. BETWEEN includes both ends, so bounds 100 and 200 keep rows
     * stamped exactly at 100 and at 200.
     */
    private static final String GET_STATUS_QUERY =
            """
                    SELECT toUnixTimestamp(datetime) as datetime_epoch, *
                        FROM %s WHERE cluster_id = ?
                        AND datetime_epoch between ? AND ? AND group_id IN (?)
                """;

    /**
     * Both %s slots get the same table name. The subquery takes the newest datetime across the
     * whole cluster, not just this group, so a group with no row at that instant yields an empty
     * result.
     */
    private static final String LATEST_STATUSES_COUNT_BY_GROUP =
            """
                    SELECT * FROM %s WHERE cluster_id = ? AND group_id = ? AND datetime = (SELECT MAX(datetime) FROM %s WHERE cluster_id = ?)
                """;

    /**
     * The eighteen placeholders are bound by position in save, in the same order as this column
     * list, so adding or moving a column means renumbering every setter after it.
     */
    private static final String SAVE_STATUS =
            "INSERT INTO resgroup_status_input " +
            "(cluster_id, group_id, hostname, segment_id, datetime, group_name, " +
            "num_running, num_queueing, num_queued, num_executed, " +
            "total_queue_duration, cpu, " +
            "memory_used, memory_available, memory_quota_used, memory_quota_available, memory_shared_used, memory_shared_available) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private final ClickhouseHelper clickhouseHelper;
    /**
     * Column names here must match resgroup_status. The datetime is read as LocalDateTime through
     * getObject, and cpu is read as a float.
     */
    private final RowMapper<ResourceGroupStatusEntity> statusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupStatusEntityV6(rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("group_name"),
                    rs.getInt("num_running"),
                    rs.getInt("num_queueing"),
                    rs.getLong("num_queued"),
                    rs.getLong("num_executed"),
                    rs.getLong("total_queue_duration"),
                    rs.getFloat("cpu"),
                    rs.getLong("memory_used"),
                    rs.getLong("memory_available"),
                    rs.getLong("memory_quota_used"),
                    rs.getLong("memory_quota_available"),
                    rs.getLong("memory_shared_used"),
                    rs.getLong("memory_shared_available"));

    /**
     * Segment rows carry segment_id and hostname but no group name or queue counters, so this
     * mapper reads fewer columns than the status mapper.
     */
    private final RowMapper<ResourceGroupPerSegmentEntity> segmentStatusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupPerSegmentEntityV6(rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getInt("segment_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("hostname"),
                    rs.getFloat("cpu"),
                    rs.getLong("memory_used"),
                    rs.getLong("memory_available"),
                    rs.getLong("memory_quota_used"),
                    rs.getLong("memory_quota_available"),
                    rs.getLong("memory_shared_used"),
                    rs.getLong("memory_shared_available"));

    /**
     * Same as the segment mapper but without segment_id, for rows from the per-host table.
     */
    private final RowMapper<ResourceGroupPerHostEntity> hostStatusEntityRowMapper = (rs, rowNum) ->
            new ResourceGroupPerHostEntityV6(rs.getInt("cluster_id"),
                    rs.getInt("group_id"),
                    rs.getObject("datetime", LocalDateTime.class),
                    rs.getString("hostname"),
                    rs.getFloat("cpu"),
                    rs.getLong("memory_used"),
                    rs.getLong("memory_available"),
                    rs.getLong("memory_quota_used"),
                    rs.getLong("memory_quota_available"),
                    rs.getLong("memory_shared_used"),
                    rs.getLong("memory_shared_available"));

    public ResourceGroupV6DaoImpl(ClickhouseHelper clickhouseHelper) {
        this.clickhouseHelper = clickhouseHelper;
    }

    /**
     * Returns ADB_6 as the only version served; the unsupported methods also print this set in
     * their exception messages.
     */
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(StorageVersion.ADB_6);
    }

    /**
     * The insert SQL itself is passed as the operation label of the monitoring annotation.
     */
    @Override
    @LongRunningOperationMonitoring(operation = SAVE_STATUS)
    public void save(int clusterId, Collection<ResourceGroupStatisticEntity> entities) {
        // Each row takes its cluster id from its own entity rather than from the clusterId
        // argument; the call returns a count that is checked against the input size below.
        var result = clickhouseHelper
                .batchUpdateWithoutException(SAVE_STATUS, entities, (PreparedStatement ps, ResourceGroupStatisticEntity entity) -> {
                    ps.setInt(1, entity.getClusterId());
                    ps.setInt(2, entity.getGroupId());
                    ps.setString(3, entity.getHostname());
                    ps.setInt(4, entity.getSegmentId());
                    // The datetime goes through ClickhouseHelper.setDateTimeUtc instead of a plain
                    // JDBC timestamp setter.
                    ClickhouseHelper.setDateTimeUtc(ps, 5, entity.getDatetime());
                    ps.setString(6, entity.getGroupName());
                    ps.setInt(7, entity.getNumRunning());
                    ps.setInt(8, entity.getNumQueueing());
                    ps.setLong(9, entity.getNumQueued());
                    ps.setLong(10, entity.getNumExecuted());
                    ps.setLong(11, entity.getTotalQueueDuration());
                    ps.setDouble(12, entity.getCpu());
                    ps.setLong(13, entity.getMemoryUsed());
                    ps.setLong(14, entity.getMemoryAvailable());
                    ps.setLong(15, entity.getMemoryQuotaUsed());
                    ps.setLong(16, entity.getMemoryQuotaAvailable());
                    ps.setLong(17, entity.getMemorySharedUsed());
                    ps.setLong(18, entity.getMemorySharedAvailable());
                });
        // A partial save is only logged and never thrown. For example, 10 entities with a result
        // of 7 log "Result: 7. Size: 10", and the method still returns normally.
        if (result < entities.size()) {
            log.error("Some metrics wasn't saved. Result: {}. Size: {}", result, entities.size());
        }
    }

    @Override
    public Optional<ResourceGroupStatusEntity> getLatestStatus(int clusterId, int groupId) {
        // Reuses the newest-snapshot helper on resgroup_status and keeps the first row. The query
        // has no ORDER BY, so if several rows match, which one comes first is not fixed.
        return getLatestStatus(clusterId, groupId, "resgroup_status", statusEntityRowMapper)
                .stream()
                .findFirst();
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getLatestStatuses(int clusterId, ResourceGroupCriteriaDto criteriaDto) {
        // Builds a paged, sorted query over the newest cluster-wide snapshot. The name filter
        // wraps the text in % for a case-insensitive substring match, so "etl" becomes "%etl%".
        // With no filter set, null is handed to the condition. Note that clusterId is passed
        // twice: once for the outer filter and once for the MAX subquery.
        var query = SelectQuery.builder()
                .from("resgroup_status")
                .condition(Pair.of("cluster_id = ?", clusterId))
                .condition(Pair.of("datetime = (SELECT MAX(datetime) FROM resgroup_status WHERE cluster_id = ?)", clusterId))
                .condition(Pair.of("group_name ILIKE ?",
                        criteriaDto.getResourceGroup() != null ? "%" + criteriaDto.getResourceGroup() + "%" : null))
                .sorting(List.of(Pair.of(criteriaDto.getSortColumn(), criteriaDto.getSortDirection())))
                .limit(criteriaDto.getLimit())
                .offset(criteriaDto.getOffset())
                .build();
        // query.toString() supplies the SQL text and getParams() supplies the values, in the order
        // the conditions were added.
        return clickhouseHelper
                .getJdbcTemplate()
                .query(query.toString(), query.getParams(), statusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        // Range read over the group-level table, mapped into status entities.
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status", statusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getLatestHostStatuses(int clusterId, int groupId) {
        // Returns every per-host row for the group at the newest cluster snapshot, which can be
        // one row per host.
        return getLatestStatus(clusterId, groupId, "resgroup_status_per_host", hostStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerHostEntity> getHostStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        // Range read over the per-host table.
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status_per_host", hostStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getLatestSegmentStatuses(int clusterId, int groupId) {
        // Returns the per-segment rows for the group at the newest cluster snapshot.
        return getLatestStatus(clusterId, groupId, "resgroup_status_per_segment", segmentStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupPerSegmentEntity> getSegmentStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo) {
        // Range read over the per-segment table.
        return getStatuses(clusterId, groupIds, dateFrom, dateTo, "resgroup_status_per_segment", segmentStatusEntityRowMapper);
    }

    @Override
    public Collection<ResourceGroupEntity> getLatestIOStats(int clusterId, int groupId) {
        // This method and the two statistic methods below always throw a RuntimeException naming
        // the supported versions, so callers must not route I/O queries to this implementation.
        throw new RuntimeException("Unsupported method for %s".formatted(getSupportedVersions()));
    }

    @Override
    public Map<Long, Long> getReadStatistic(ResourceGroupStatisticTable table, int clusterId, int groupId, long startTimeSeconds, long endTimeSeconds) {
        throw new RuntimeException("Unsupported method for %s".formatted(getSupportedVersions()));
    }

    @Override
    public Map<Long, Long> getWriteStatistic(ResourceGroupStatisticTable table, int clusterId, int groupId, long startTimeSeconds, long endTimeSeconds) {
        throw new RuntimeException("Unsupported method for %s".formatted(getSupportedVersions()));
    }

    /**
     * The table name is formatted into the SQL text, and the remaining values are bound as
     * parameters.
     */
    private <T> Collection<T> getStatuses(int clusterId, Collection<Integer> groupIds, long dateFrom, long dateTo, String tableName, RowMapper<T> rowMapper) {
        return clickhouseHelper.getJdbcTemplate()
                .query(String.format(GET_STATUS_QUERY, tableName),
                        ps -> {
                            // The parameter indexes follow GET_STATUS_QUERY: cluster, range start,
                            // range end, then the group ids.
                            ps.setInt(1, clusterId);
                            ps.setLong(2, dateFrom);
                            ps.setLong(3, dateTo);
                            // the whole id collection is bound to the single IN (?) placeholder
                            ps.setObject(4, groupIds);
                        },
                        rowMapper);
    }

    /**
     * The three bind values fill the three placeholders in order: cluster for the outer filter,
     * then group, then cluster again for the MAX subquery. For example, cluster 3 and group 7 bind
     * (3, 7, 3).
     */
    private <T> Collection<T> getLatestStatus(int clusterId, int groupId, String tableName,  RowMapper<T> rowMapper) {
        return clickhouseHelper.getJdbcTemplate()
                .query(String.format(LATEST_STATUSES_COUNT_BY_GROUP, tableName, tableName),
                        rowMapper, clusterId, groupId, clusterId);
    }
}
