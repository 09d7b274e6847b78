/*
 * Stores and reads per-process session snapshots in a ClickHouse `session` table for ADB 6
 * storage, with every query running through the injected ClickhouseHelper. `create` binds 24
 * columns per entity into one batch insert. `getAggregate` groups rows newer than a start time by
 * session id, collecting distinct pids and the earliest backend start. `getForExport` reads one
 * page of rows in keyset order. For that query, ExportSessionQueryEnricher first fills the `%s`
 * filter and binds its own parameters, and this class then binds the time range, the cursor and
 * the limit.
 */
package io.arenadata.adcc.metricdb.v6;

import io.arenadata.adcc.common.util.DateTimeUtils;
import io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper;
import io.arenadata.adcc.metricdb.sessions.ExportSessionQueryEnricher;
import io.arenadata.adcc.metricdb.sessions.ExportState;
import io.arenadata.adcc.metricdb.sessions.SessionAggregateEntity;
import io.arenadata.adcc.metricdb.sessions.SessionDao;
import io.arenadata.adcc.metricdb.sessions.SessionEntity;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.tools.LongRunningOperationMonitoring;
import io.arenadata.jdbc.JdbcUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@RequiredArgsConstructor
public class SessionDaoV6Impl implements SessionDao {
    /**
     * The column list, the placeholders and the setter indexes in create must stay in the same
     * order, 24 of each, or values land in the wrong columns.
     */
    private static final String CREATE_QUERY = "INSERT INTO session (" +
            "cluster_id, datetime, datid, datname, pid, " +
            "sess_id, usesysid, usename, application_name, client_addr, client_hostname, " +
            "client_port, backend_start, xact_start, query_start, state_change, " +
            "waiting, state, query, waiting_reason, rsgid, rsgname, " +
            "rsgqueueduration, waiting_for_session_id" +
            ") " +
            "VALUES (" +
            "?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, " +
            "?, ?" +
            ")";
    /**
     * The %s is replaced by one placeholder per requested session id, and only rows after the
     * given timestamp count. groupUniqArray returns each session's pids without duplicates.
     */
    private static final String GET_AGGREGATE_QUERY_PATTERN = "SELECT s.sess_id, " +
            "groupUniqArray(s.pid) AS pids, " +
            "min(s.backend_start) as backend_start " +
            "FROM session AS s " +
            "WHERE s.datetime > ? AND cluster_id = ? AND sess_id IN (%s) " +
            "GROUP BY s.sess_id";
    /**
     * These are the SQL types of the start-time and cluster-id parameters; getAggregate appends
     * one INTEGER per session id so types line up with arguments by position.
     */
    private static final int[] GET_AGGREGATE_QUERY_BASE_TYPES = {Types.TIMESTAMP, Types.INTEGER};
    /**
     * Keyset paging: rows before maxDatetime and strictly after the cursor (minDatetime,
     * lastClusterId, lastSessionId, lastPid), compared as a tuple. The ORDER BY must keep the same
     * column order, or pages skip or repeat rows. %s is filled by ExportSessionQueryEnricher.
     */
    private static final String GET_EXPORT_SESSIONS_QUERY = "SELECT cluster_id, datetime, datid, datname, pid, " +
            "sess_id, usesysid, usename, application_name, client_addr, " +
            "client_hostname, client_port, backend_start, xact_start, query_start, " +
            "state_change, waiting, state, query, waiting_reason, " +
            "rsgid, rsgname, rsgqueueduration, waiting_for_session_id " +
            "FROM session " +
            "WHERE (%s) AND " +
            "datetime < ? AND (datetime > ? OR " +
            "(datetime = ? AND (cluster_id > ? OR (cluster_id = ? AND (sess_id > ? OR (sess_id = ? AND pid > ?)))))) " +
            "ORDER BY datetime, cluster_id, sess_id, pid " +
            "ASC LIMIT ?";

    /**
     * Provides the batch insert helper and the JdbcTemplate used by every query in this class.
     */
    private final ClickhouseHelper clickhouseHelper;

    /**
     * Tells callers which storage version this DAO serves; only ADB_6 is listed.
     */
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(StorageVersion.ADB_6);
    }

    @Override
    @LongRunningOperationMonitoring(operation = CREATE_QUERY)
    public void create(int clusterId, Collection<SessionEntity> entities) {
        // An empty collection returns before any database call is made.
        if (entities.isEmpty()) {
            return;
        }

        // Column 1 is bound from each entity's own cluster value, and every date-time column is
        // bound through setDateTimeUtc.
        int result = clickhouseHelper.batchUpdateAndReturnResultSum(CREATE_QUERY, entities, (ps, entity) -> {
            ps.setInt(1, entity.getCluster());
            ClickhouseHelper.setDateTimeUtc(ps, 2, entity.getDatetime());
            ps.setLong(3, entity.getDatid());
            ps.setString(4, entity.getDatname());
            ps.setInt(5, entity.getPid());
            ps.setInt(6, entity.getSessId());
            ps.setLong(7, entity.getUsesysid());
            ps.setString(8, entity.getUsename());
            ps.setString(9, entity.getApplicationName());
            ps.setString(10, entity.getClientAddr());
            ps.setString(11, entity.getClientHostname());
            ps.setInt(12, entity.getClientPort());
            ClickhouseHelper.setDateTimeUtc(ps, 13, entity.getBackendStart());
            ClickhouseHelper.setDateTimeUtc(ps, 14, entity.getXactStart());
            ClickhouseHelper.setDateTimeUtc(ps, 15, entity.getQueryStart());
            ClickhouseHelper.setDateTimeUtc(ps, 16, entity.getStateChange());
            ps.setBoolean(17, entity.getWaiting());
            ps.setString(18, entity.getState());
            ps.setString(19, entity.getQuery());
            ps.setString(20, entity.getWaitingReason());
            ps.setLong(21, entity.getRsgid());
            ps.setString(22, entity.getRsgname());
            ps.setDouble(23, entity.getRsgqueueduration());
            // The waiting-for session may be absent, so it is bound with setIntOrNull;
            // createExportEntity reads it back as a nullable Integer.
            JdbcUtils.setIntOrNull(ps, 24, entity.getWaitingForSessionId());
        });

        // The result is the sum of update counts. A mismatch is only logged, the method still
        // returns normally, and the failed rows are not identified.
        if (entities.size() != result) {
            log.error("Not all entities were saved");
        }
    }

    @Override
    public Collection<SessionAggregateEntity> getAggregate(int clusterId, Collection<Integer> ids, Timestamp clusterStartTime) {
        // An empty id list returns an empty result without running a query, which would otherwise
        // have an empty IN list.
        if (ids.isEmpty()) {
            return List.of();
        }

        // For example, ids [7, 9] produce "IN (?, ?)", arguments [startTime, clusterId, 7, 9] and
        // types [TIMESTAMP, INTEGER, INTEGER, INTEGER]. The argument and type arrays must stay
        // aligned position by position.
        return clickhouseHelper.getJdbcTemplate().query(
                String.format(GET_AGGREGATE_QUERY_PATTERN, ids.stream().map(id -> "?").collect(Collectors.joining(", "))),
                ArrayUtils.addAll(
                        new Object[]{JdbcUtils.getTimestamp(clusterStartTime), clusterId},
                        ids.toArray()
                ),
                ArrayUtils.addAll(
                        GET_AGGREGATE_QUERY_BASE_TYPES,
                        ids.stream().mapToInt(id -> Types.INTEGER).toArray()
                ),
                (rs, rowNum) -> createEntity(clusterId, rs)
        );
    }

    @Override
    public Collection<SessionEntity> getForExport(ExportState exportState,
                                                  Map<Integer, Collection<String>> databasesToExport,
                                                  int limit) {

        // With no databases selected there is nothing to filter on, so the method returns an empty
        // list without querying.
        if (databasesToExport.isEmpty()) {
            return List.of();
        }

        // One enricher instance both builds the SQL and binds its parameters, so the placeholders
        // it adds and the values it sets match.
        var enricher = new ExportSessionQueryEnricher(databasesToExport);

        return clickhouseHelper.getJdbcTemplate().query(
                enricher.buildSql(GET_EXPORT_SESSIONS_QUERY),
                ps -> {
                    enricher.setParameters(ps);
                    // The enricher's parameters come first. Each ++ moves to the next placeholder,
                    // in query order: upper bound, cursor datetime twice, cluster id twice,
                    // session id twice, pid, then limit.
                    int startIndex = enricher.getParametersStartIndex();
                    ClickhouseHelper.setDateTimeUtc(ps, ++startIndex, exportState.maxDatetime());
                    // With a cursor of (T, 2, 10, 300), a row at T from cluster 2, session 10 with
                    // pid 301 is returned, but pid 300 is not. Any row at T from cluster 3 is
                    // returned, and rows later than T pass on datetime alone.
                    ClickhouseHelper.setDateTimeUtc(ps, ++startIndex, exportState.minDatetime());
                    ClickhouseHelper.setDateTimeUtc(ps, ++startIndex, exportState.minDatetime());
                    ps.setInt(++startIndex, exportState.lastClusterId());
                    ps.setInt(++startIndex, exportState.lastClusterId());
                    ps.setInt(++startIndex, exportState.lastSessionId());
                    ps.setInt(++startIndex, exportState.lastSessionId());
                    ps.setInt(++startIndex, exportState.lastPid());
                    ps.setInt(++startIndex, limit);
                },
                (rs, rowNum) -> createExportEntity(rs)
        );
    }

    /**
     * The grouped query does not select the cluster, so the caller's cluster id is attached to
     * each aggregate. backend_start is read as a ZonedDateTime and converted to a Timestamp.
     */
    private SessionAggregateEntity createEntity(int cluster, ResultSet rs) throws SQLException {
        return new SessionAggregateEntity(
                cluster,
                rs.getInt("sess_id"),
                JdbcUtils.getIntArray(rs, "pids"),
                DateTimeUtils.toTimestamp(rs.getObject("backend_start", ZonedDateTime.class))
        );
    }

    /**
     * Maps one export row back to a SessionEntity, with the version number fixed to ADB_6 rather
     * than read from the row. waiting_for_session_id is read as an Integer so that a NULL stays
     * null instead of becoming 0.
     */
    private SessionEntity createExportEntity(ResultSet rs) throws SQLException {
        return new SessionEntity(
                rs.getInt("cluster_id"),
                StorageVersion.ADB_6.versionNumber,
                DateTimeUtils.toTimestamp(rs.getObject("datetime", ZonedDateTime.class)),
                rs.getLong("datid"),
                rs.getString("datname"),
                rs.getInt("pid"),
                rs.getInt("sess_id"),
                rs.getLong("usesysid"),
                rs.getString("usename"),
                rs.getString("application_name"),
                rs.getString("client_addr"),
                rs.getString("client_hostname"),
                rs.getInt("client_port"),
                DateTimeUtils.toTimestamp(rs.getObject("backend_start", ZonedDateTime.class)),
                DateTimeUtils.toTimestamp(rs.getObject("xact_start", ZonedDateTime.class)),
                DateTimeUtils.toTimestamp(rs.getObject("query_start", ZonedDateTime.class)),
                DateTimeUtils.toTimestamp(rs.getObject("state_change", ZonedDateTime.class)),
                rs.getBoolean("waiting"),
                rs.getString("state"),
                rs.getString("query"),
                rs.getString("waiting_reason"),
                rs.getLong("rsgid"),
                rs.getString("rsgname"),
                rs.getDouble("rsgqueueduration"),
                rs.getObject("waiting_for_session_id", Integer.class)
        );
    }
}
