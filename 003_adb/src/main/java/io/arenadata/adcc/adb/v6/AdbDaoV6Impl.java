/*
 * Reads session, lock and resource-group data from the database through the Spring JdbcTemplate
 * that the constructor passes to the base class. Each public method runs one SELECT against
 * get_stat_activity() or a gp_toolkit view and maps each row, through a lambda or one of the
 * private row mappers, into session, lock, status or config objects. Fixed queries live in static
 * constants. The config listing builds its SQL with SelectQuery, and the queueing-command listing
 * grows a StringBuilder with parallel argument and type lists that a criteria object can extend.
 * The class keeps no mutable state between calls.
 */
package io.arenadata.adcc.adb.v6;

import io.arenadata.adcc.adb.core.AdbDaoSupport;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;
import io.arenadata.adcc.adb.sessions.SessionEntity;
import io.arenadata.adcc.adb.sessions.SessionLockEntity;
import io.arenadata.adcc.adb.sessions.SessionWithSessionLockEntity;
import io.arenadata.adcc.common.util.MetricUtil;
import io.arenadata.adcc.common.util.QueryUtils;
import io.arenadata.common.StorageVersion;
import io.arenadata.jdbc.SelectQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class AdbDaoV6Impl extends AdbDaoSupport {

    /**
     * The LEFT OUTER JOIN on pid gives one row per lock a session holds, so a session with several
     * locks appears several times, and a session with no lock appears once with null lock columns.
     * Only idle, idle-in-transaction and active sessions are kept, and the single placeholder
     * drops rows whose usename equals the bound value.
     */
    private static final String GET_SESSIONS_QUERY = "SELECT " +
            "    s.datid, " +
            "    s.datname, " +
            "    s.pid, " +
            "    s.sess_id, " +
            "    s.usesysid, " +
            "    s.usename, " +
            "    s.application_name, " +
            "    s.client_addr, " +
            "    s.client_hostname, " +
            "    s.client_port, " +
            "    s.backend_start, " +
            "    s.xact_start, " +
            "    s.query_start, " +
            "    s.state_change, " +
            "    s.waiting, " +
            "    s.state, " +
            "    s.query, " +
            "    s.waiting_reason, " +
            "    s.rsgid, " +
            "    s.rsgname, " +
            "    EXTRACT(epoch FROM s.rsgqueueduration) AS rsgqueueduration, " +
            "    s.tags, " +
            "    l.locktype, " +
            "    l.granted, " +
            "    l.transactionid, " +
            "    l.relation, " +
            "   l.gp_segment_id " +
            "FROM get_stat_activity() AS s " +
            "LEFT OUTER JOIN pg_catalog.pg_locks AS l ON l.pid = s.pid " +
            "WHERE s.state in ('idle', 'idle in transaction', 'active') AND s.usename != ? ";
    /**
     * Holds one SQL type per placeholder in GET_SESSIONS_QUERY, in the same order; adding a
     * placeholder to that query needs a matching entry here.
     */
    private static final int[] GET_SESSIONS_QUERY_TYPES = new int[]{Types.VARCHAR};
    /**
     * Equals 1024 × 1024. The segment mapper multiplies each memory column by it, so a column
     * value of 2 is stored as 2097152.
     */
    private static final int BYTES_COEFFICIENT = 1048576;

    private static final String RESOURCE_GROUP_STATUS = "SELECT rsgname, groupid, num_running, num_queueing, " +
            "num_queued, num_executed, EXTRACT ('epoch' FROM total_queue_duration) AS total_queue_duration " +
            "FROM gp_toolkit.gp_resgroup_status";

    private static final String RESOURCE_GROUP_STATUS_SEGMENT =
            "SELECT groupid, hostname, segment_id, cpu, memory_used, memory_available, " +
            "memory_quota_used, memory_quota_available, " +
            "memory_shared_used, memory_shared_available " +
            "FROM gp_toolkit.gp_resgroup_status_per_segment";

    /**
     * Translates the sort names a caller may request into columns of the queueing-command query.
     * "queueingDuration" maps to the rsgqueueduration alias, so that sort orders by the extracted
     * seconds rather than by the raw interval.
     */
    private static final Map<String, String> STAT_ACTIVITY_SQL_COLUMN_BY_SORT_COLUMN = Map.of(
            "database", "datname",
            "sessionId", "sess_id",
            "pid", "pid",
            "username", "usename",
            "command", "query",
            "queueingDuration", "rsgqueueduration"
    );

    /**
     * Passes the single storage version ADB_6 to the base class, together with the template used
     * by every query here.
     */
    public AdbDaoV6Impl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Set.of(StorageVersion.ADB_6));
    }

    /**
     * Each joined row becomes its own SessionWithSessionLockEntity, so the result is not unique
     * per session when a session holds several locks.
     */
    @Override
    public Collection<SessionWithSessionLockEntity> getSessions(int clusterId, String filterUsername) {
        return getJdbcTemplate().query(GET_SESSIONS_QUERY, new Object[]{filterUsername}, GET_SESSIONS_QUERY_TYPES,
                (rs, i) -> getSessionWithSessionLockEntity(rs));
    }

    /**
     * EXTRACT turns total_queue_duration from an interval into epoch seconds before it is read as
     * a long.
     */
    @Override
    public Collection<ResourceGroupStatusEntity> getResourceGroupStatus(int clusterId) {
        return getJdbcTemplate().query(RESOURCE_GROUP_STATUS, (resultSet, num) -> new ResourceGroupStatusEntity(
                resultSet.getInt("groupid"),
                resultSet.getString("rsgname"),
                resultSet.getInt("num_running"),
                resultSet.getInt("num_queueing"),
                resultSet.getLong("num_queued"),
                resultSet.getLong("num_executed"),
                resultSet.getLong("total_queue_duration")
        ));
    }

    /**
     * Constructor arguments are positional and follow the field order of
     * ResourceGroupStatusSegmentV6Entity. Each memory value is converted to bytes with
     * BYTES_COEFFICIENT, while cpu is passed through unchanged.
     */
    @Override
    public Collection<ResourceGroupStatusSegmentEntity> getResourceGroupStatusSegments(int clusterId) {
        return getJdbcTemplate().query(RESOURCE_GROUP_STATUS_SEGMENT,
                (resultSet, num) -> new ResourceGroupStatusSegmentV6Entity(
                        resultSet.getInt("groupid"),
                        resultSet.getInt("segment_id"),
                        resultSet.getString("hostname"),
                        resultSet.getFloat("cpu"),
                        resultSet.getLong("memory_used") * BYTES_COEFFICIENT,
                        resultSet.getLong("memory_available") * BYTES_COEFFICIENT,
                        resultSet.getLong("memory_quota_used") * BYTES_COEFFICIENT,
                        resultSet.getLong("memory_quota_available") * BYTES_COEFFICIENT,
                        resultSet.getLong("memory_shared_used") * BYTES_COEFFICIENT,
                        resultSet.getLong("memory_shared_available") * BYTES_COEFFICIENT
                ));
    }

    @Override
    public Collection<ResourceGroupConfigDaoDto> getAllResourceGroupByCriteria(
            int clusterId,
            ResourceGroupConfigCriteriaDaoDto criteriaDto) {
        SelectQuery query = SelectQuery.builder()
                .from("gp_toolkit.gp_resgroup_config")
                .columns(List.of("groupid", "groupname", "concurrency", "cpu_rate_limit",
                        "memory_limit", "memory_shared_quota", "memory_spill_ratio", "memory_auditor", "cpuset")
                )
                .condition(Pair.of("groupname ILIKE ?", criteriaDto.getResourceGroup() != null ?
                        "%" + criteriaDto.getResourceGroup() + "%" : null)
                )
                .sorting(List.of(Pair.of(criteriaDto.getSqlSortColumn(), criteriaDto.getSortDirection())))
                .limit(criteriaDto.getLimit())
                .offset(criteriaDto.getOffset())
                .build();

        // The SQL rendered by toString and the values from getParams must come from the same built
        // query, so that placeholders and arguments line up.
        return getJdbcTemplate().query(query.toString(), query.getParams(),
                (rs, i) -> getResourceGroupConfigDaoDto(rs));
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> getResourceGroupById(int clusterId, int groupId) {
        String sql = "SELECT groupid, groupname, concurrency, cpu_rate_limit, memory_limit, " +
                "memory_shared_quota, memory_spill_ratio, memory_auditor, cpuset " +
                "FROM gp_toolkit.gp_resgroup_config WHERE groupid = ?";
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, and the
            // catch below turns that into an empty Optional. Only that case is caught, so more
            // than one matching row still propagates as an exception.
            return Optional.ofNullable(getJdbcTemplate().queryForObject(
                    sql,
                    new Object[]{groupId},
                    new int[]{Types.INTEGER},
                    (rs, i) -> getResourceGroupConfigDaoDto(rs)
            ));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommandsByResourceGroupId(
            int clusterId,
            int groupId,
            ResourceGroupQueueingCommandsCriteriaDaoDto criteriaDto
    ) {
        StringBuilder sql = new StringBuilder();
        // args and argTypes are parallel lists whose order must match the placeholders in sql. The
        // group id is added first because the base WHERE clause ends with the rsgid placeholder.
        List<Object> args = new ArrayList<>();
        List<Integer> argTypes = new ArrayList<>();
        sql.append("SELECT " +
                "    datname, " +
                "    sess_id, " +
                "    pid, " +
                "    usename, " +
                "    query, " +
                "    EXTRACT(EPOCH FROM rsgqueueduration) AS rsgqueueduration, " +
                "    tags " +
                "FROM get_stat_activity() " +
                "WHERE waiting_reason = 'resgroup' AND rsgid = ? ");
        args.add(groupId);
        argTypes.add(Types.BIGINT);
        if (criteriaDto != null) {
            // The criteria object appends its own clauses to sql and its values and types to the
            // two lists, using the column map to turn sort names into SQL columns. A null criteria
            // leaves only the group filter.
            criteriaDto.buildQueueingCommandsCriteria(sql, args, argTypes, STAT_ACTIVITY_SQL_COLUMN_BY_SORT_COLUMN);
        }

        return getJdbcTemplate().query(
                sql.toString(),
                args.toArray(),
                argTypes.stream().mapToInt(i -> i).toArray(),
                (rs, i) -> new ResourceGroupQueueingCommandV6DaoDto(
                        rs.getString("datname"),
                        rs.getInt("sess_id"),
                        rs.getInt("pid"),
                        rs.getString("usename"),
                        rs.getString("query"),
                        MetricUtil.parseTags(rs.getString("tags")),
                        rs.getDouble("rsgqueueduration")
                )
        );
    }

    /**
     * The third argument compares the lock's segment id with -1. For a session with no lock row,
     * getInt reads SQL NULL as 0, so the comparison does not hold for it.
     */
    protected SessionWithSessionLockEntity getSessionWithSessionLockEntity(ResultSet rs) throws SQLException {
        SessionLockEntity lock = getSessionLockEntity(rs);
        return new SessionWithSessionLockEntity(
                getSessionEntity(rs),
                lock,
                Objects.equals(lock.getGpSegmentId(), -1)
        );
    }

    /**
     * Null lock columns from the outer join come back as defaults: null for locktype, false for
     * granted, and 0 for the numeric ids.
     */
    private SessionLockEntity getSessionLockEntity(ResultSet rs) throws SQLException {
        return new SessionLockEntity(
                rs.getString("locktype"),
                rs.getBoolean("granted"),
                rs.getLong("transactionid"),
                rs.getLong("relation"),
                rs.getInt("gp_segment_id")
        );
    }

    private SessionEntity getSessionEntity(ResultSet rs) throws SQLException {
        return new SessionEntity(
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
                rs.getTimestamp("backend_start"),
                rs.getTimestamp("xact_start"),
                rs.getTimestamp("query_start"),
                rs.getTimestamp("state_change"),
                rs.getBoolean("waiting"),
                rs.getString("state"),
                rs.getString("query"),
                rs.getString("waiting_reason"),
                rs.getLong("rsgid"),
                rs.getString("rsgname"),
                rs.getDouble("rsgqueueduration"),
                QueryUtils.trimTags(rs.getString("tags"))
        );
    }

    /**
     * Columns are read by name, so SELECT order does not matter. The constructor order does, with
     * cpuset passed fourth and memory_limit ahead of cpu_rate_limit.
     */
    private ResourceGroupConfigDaoDto getResourceGroupConfigDaoDto(ResultSet rs) throws SQLException {
        return new ResourceGroupConfigV6DaoDto(
                rs.getInt("groupid"),
                rs.getString("groupname"),
                rs.getInt("concurrency"),
                rs.getString("cpuset"),
                rs.getInt("memory_limit"),
                rs.getInt("cpu_rate_limit"),
                rs.getInt("memory_shared_quota"),
                rs.getInt("memory_spill_ratio"),
                rs.getString("memory_auditor")
        );
    }
}
