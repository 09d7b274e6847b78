/*
 * Stores and reads session snapshot rows in the ClickHouse table session_v7 for ADB 7 storage.
 * create batch-inserts entities by binding twenty positional parameters per row. getAggregate
 * groups rows by sess_id for a given set of session ids newer than a cluster start time,
 * collecting the distinct pids and the earliest backend_start. getForExport reads rows page by
 * page in key order, resuming after the last exported key. All database access goes through the
 * injected ClickhouseHelper, and two private helpers map result rows to entities.
 */
package io.arenadata.adcc.metricdb.v7;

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

import static io.arenadata.adcc.common.util.DateTimeUtils.toTimestamp;
import static io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper.setDateTimeUtc;
import static io.arenadata.jdbc.JdbcUtils.getIntArray;

/**
 * Dao repository implementation for {@link SessionEntity}
 */
@Slf4j
@Repository
@RequiredArgsConstructor
public class SessionDaoV7Impl implements SessionDao {
    /**
     * The column order here fixes the parameter indexes 1 to 20 used in create, so adding or
     * moving a column means changing both places together.
     */
    private static final String CREATE_QUERY = "INSERT INTO session_v7 (" +
            "cluster_id, datetime, datid, datname, pid, sess_id, usesysid, usename, application_name, client_addr, " +
            "client_hostname, client_port, backend_start, xact_start, query_start, state_change, state, query, rsgid, rsgname) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The %s is replaced with one "?" per session id, so parameters are bound in this order: the
     * start datetime, then the cluster id, then each id.
     */
    private static final String GET_AGGREGATE_QUERY_PATTERN = "SELECT s.sess_id, groupUniqArray(s.pid) AS pids, " +
            "min(s.backend_start) as backend_start " +
            "FROM session_v7 AS s " +
            "WHERE s.datetime > ? AND cluster_id = ? AND sess_id IN (%s) " +
            "GROUP BY s.sess_id";
    /**
     * SQL types for the two leading parameters, the start timestamp and the cluster id;
     * getAggregate appends one INTEGER for each session id.
     */
    private static final int[] GET_AGGREGATE_QUERY_BASE_TYPES = {Types.TIMESTAMP, Types.INTEGER};
    /**
     * Keyset page over the order (datetime, cluster_id, sess_id, pid): rows strictly after the last
     * exported key and strictly before maxDatetime. The ORDER BY must keep the same column order
     * as the tuple comparison, or pages can skip or repeat rows. %s is filled by the enricher.
     */
    private static final String GET_EXPORT_SESSIONS_QUERY = "" +
            "SELECT cluster_id, datetime, datid, datname, pid, sess_id, usesysid, usename, application_name, client_addr, " +
            "client_hostname, client_port, backend_start, xact_start, query_start, state_change, state, query, rsgid, rsgname " +
            "FROM session_v7 " +
            "WHERE (%s) AND datetime < ? " +
            "AND (datetime > ? OR (datetime = ? AND (cluster_id > ? OR (cluster_id = ? AND (sess_id > ? " +
            "OR (sess_id = ? AND pid > ?)))))) " +
            "ORDER BY datetime, cluster_id, sess_id, pid ASC LIMIT ?";

    /**
     * Injected through the Lombok-generated constructor; it supplies both the batch insert and the
     * JdbcTemplate used for reads.
     */
    private final ClickhouseHelper clickhouseHelper;

    /**
     * Only ADB_7 is reported, so this DAO is only meant for clusters on that storage version.
     */
    public Set<StorageVersion> getSupportedVersions() {
        return Set.of(StorageVersion.ADB_7);
    }

    @Override
    @LongRunningOperationMonitoring(operation = CREATE_QUERY)
    public void create(int clusterId, Collection<SessionEntity> entities) {
        // With nothing to insert, the helper is never called, so no empty batch is sent.
        if (entities.isEmpty()) {
            return;
        }

        // The helper runs the statement once per entity and returns the sum of the per-row update
        // counts, which is compared against the entity count below.
        int result = clickhouseHelper.batchUpdateAndReturnResultSum(CREATE_QUERY, entities, (ps, entity) ->
        {
            ps.setInt(1, entity.getCluster());
            // Date-time columns are bound through setDateTimeUtc so stored values are written in
            // UTC.
            setDateTimeUtc(ps, 2, entity.getDatetime());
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
            setDateTimeUtc(ps, 13, entity.getBackendStart());
            setDateTimeUtc(ps, 14, entity.getXactStart());
            setDateTimeUtc(ps, 15, entity.getQueryStart());
            setDateTimeUtc(ps, 16, entity.getStateChange());
            ps.setString(17, entity.getState());
            ps.setString(18, entity.getQuery());
            ps.setLong(19, entity.getRsgid());
            ps.setString(20, entity.getRsgname());
        });

        // A short count is only logged; no exception is thrown, so the caller is not told which
        // rows were lost.
        if (entities.size() != result) {
            log.error("Not all entities were saved");
        }
    }

    @Override
    public Collection<SessionAggregateEntity> getAggregate(int clusterId, Collection<Integer> ids,
                                                           Timestamp clusterStartTime) {
        // Returning early avoids building an IN list with no placeholders and skips the round
        // trip.
        if (ids.isEmpty()) {
            return List.of();
        }

        // Example: ids [5, 9] give "IN (?, ?)", arguments [start timestamp, clusterId, 5, 9] and
        // types [TIMESTAMP, INTEGER, INTEGER, INTEGER], so the argument array and the type array
        // stay the same length.
        return clickhouseHelper.getJdbcTemplate().query(
                String.format(GET_AGGREGATE_QUERY_PATTERN, ids.stream().map(id -> "?").collect(Collectors.joining(", "))),
                ArrayUtils.addAll(new Object[]{JdbcUtils.getTimestamp(clusterStartTime), clusterId}, ids.toArray()),
                ArrayUtils.addAll(GET_AGGREGATE_QUERY_BASE_TYPES, ids.stream().mapToInt(id -> Types.INTEGER).toArray()),
                (resultSet, i) -> createEntity(clusterId, resultSet));
    }

    @Override
    public Collection<SessionEntity> getForExport(ExportState exportState,
                                                  Map<Integer, Collection<String>> databasesToExport,
                                                  int limit) {
        // With no clusters or databases selected there is nothing to filter on, so no query is run
        // and the enricher is never built.
        if (databasesToExport.isEmpty())
            return List.of();

        // The enricher both writes the filter text that replaces %s and binds that filter's own
        // parameters, so the same instance must be used for buildSql and setParameters.
        var enricher = new ExportSessionQueryEnricher(databasesToExport);
        return clickhouseHelper.getJdbcTemplate().query(
                enricher.buildSql(GET_EXPORT_SESSIONS_QUERY),
                ps -> {
                    enricher.setParameters(ps);
                    // The keyset parameters are numbered after the enricher's: if this returns 3,
                    // maxDatetime is bound at index 4 and limit at index 12.
                    int startIndex = enricher.getParametersStartIndex();
                    // These nine values follow the enricher's own parameters and must keep the
                    // placeholder order of the query. minDatetime, lastClusterId and lastSessionId
                    // each appear twice because the key comparison repeats them.
                    setDateTimeUtc(ps, startIndex + 1, exportState.maxDatetime());
                    setDateTimeUtc(ps, startIndex + 2, exportState.minDatetime());
                    setDateTimeUtc(ps, startIndex + 3, exportState.minDatetime());
                    ps.setInt(startIndex + 4, exportState.lastClusterId());
                    ps.setInt(startIndex + 5, exportState.lastClusterId());
                    ps.setInt(startIndex + 6, exportState.lastSessionId());
                    ps.setInt(startIndex + 7, exportState.lastSessionId());
                    ps.setInt(startIndex + 8, exportState.lastPid());
                    // The page size is bound last because LIMIT is the final placeholder in the
                    // query.
                    ps.setInt(startIndex + 9, limit);
                },
                (resultSet, i) -> createExportEntity(resultSet)
        );
    }

    /**
     * The cluster comes from the argument rather than the row, because the aggregate query filters
     * on a single cluster and does not select cluster_id.
     */
    private SessionAggregateEntity createEntity(int cluster, ResultSet resultSet) throws SQLException {
        return new SessionAggregateEntity(cluster,
                resultSet.getInt("sess_id"),
                getIntArray(resultSet, "pids"),
                toTimestamp(resultSet.getObject("backend_start", ZonedDateTime.class)));
    }

    /**
     * The storage version is fixed to ADB_7 because every row comes from session_v7; constructor
     * slots for values this query does not select are passed as null.
     */
    private SessionEntity createExportEntity(ResultSet resultSet) throws SQLException {
        return new SessionEntity(
                resultSet.getInt("cluster_id"),
                StorageVersion.ADB_7.versionNumber,
                toTimestamp(resultSet.getObject("datetime", ZonedDateTime.class)),
                resultSet.getLong("datid"),
                resultSet.getString("datname"),
                resultSet.getInt("pid"),
                resultSet.getInt("sess_id"),
                resultSet.getLong("usesysid"),
                resultSet.getString("usename"),
                resultSet.getString("application_name"),
                resultSet.getString("client_addr"),
                resultSet.getString("client_hostname"),
                resultSet.getInt("client_port"),
                toTimestamp(resultSet.getObject("backend_start", ZonedDateTime.class)),
                toTimestamp(resultSet.getObject("xact_start", ZonedDateTime.class)),
                toTimestamp(resultSet.getObject("query_start", ZonedDateTime.class)),
                toTimestamp(resultSet.getObject("state_change", ZonedDateTime.class)),
                null,
                resultSet.getString("state"),
                resultSet.getString("query"),
                null,
                resultSet.getLong("rsgid"),
                resultSet.getString("rsgname"),
                null,
                null);
    }
}
