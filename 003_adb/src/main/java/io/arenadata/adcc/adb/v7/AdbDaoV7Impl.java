/*
 * Reads session and resource group data from an ADB 7 cluster through Spring's JdbcTemplate and
 * maps each result row into the module's entity and DTO types. Fixed SQL constants serve the
 * session list and the status, per-segment, per-host and IO views. The config lookups and the
 * queueing command list build their SQL when called, and the queueing list lets a criteria object
 * append filters, sorting and parameters. Session rows and config rows each go through one shared
 * mapping helper, and memory readings are scaled by a single constant.
 */
package io.arenadata.adcc.adb.v7;

import io.arenadata.adcc.adb.core.AdbDaoSupport;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIOStatsEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusHostEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;
import io.arenadata.adcc.adb.sessions.SessionEntity;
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
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class AdbDaoV7Impl extends AdbDaoSupport {
    /**
     * Lists sessions from get_stat_activity() in the idle, idle in transaction or active states,
     * leaving out those of the user bound to the one parameter; a null parameter makes the != test
     * unknown, so no row passes.
     */
    private static final String GET_SESSIONS_QUERY = "" +
        "SELECT " +
        "    s.datid," +
        "    s.datname," +
        "    s.pid," +
        "    s.sess_id," +
        "    s.usesysid," +
        "    s.usename," +
        "    s.application_name," +
        "    s.client_addr," +
        "    s.client_hostname," +
        "    s.client_port," +
        "    s.backend_start," +
        "    s.xact_start," +
        "    s.query_start," +
        "    s.state_change," +
        "    s.state," +
        "    s.query," +
        "    s.rsgid," +
        "    s.rsgname," +
        "    s.tags " +
        "FROM get_stat_activity() AS s " +
        "WHERE s.state in ('idle', 'idle in transaction', 'active') " +
        "AND s.usename != ? ";
    /**
     * EXTRACT('epoch' FROM ...) turns the queue interval into a number of seconds, so a wait of 1
     * minute 30 seconds reads as 90.
     */
    private static final String RESOURCE_GROUP_STATUS = "SELECT groupid, groupname, num_running, num_queueing, num_queued, num_executed, " +
        "EXTRACT ('epoch' FROM total_queue_duration) AS total_queue_duration FROM gp_toolkit.gp_resgroup_status";
    /**
     * Joins each per-segment row to the segment configuration by content id and keeps only role
     * 'p', so each segment gets its primary's hostname and mirror entries add no extra rows.
     */
    private static final String RESOURCE_GROUP_STATUS_SEGMENT = "SELECT " +
        "    s.groupid, " +
        "    s.segment_id, " +
        "    s.groupname, " +
        "    s.vmem_usage, " +
        "    c.hostname " +
        "FROM gp_toolkit.gp_resgroup_status_per_segment s " +
        "JOIN pg_catalog.gp_segment_configuration c  " +
        "ON s.segment_id = c.content " +
        "WHERE c.role = 'p'";
    private static final String RESOURCE_GROUP_STATUS_HOST = "SELECT " +
        "    groupid, " +
        "    groupname, " +
        "    hostname, " +
        "    cpu_usage, " +
        "    memory_usage " +
        "FROM gp_toolkit.gp_resgroup_status_per_host";
    /**
     * The IO view carries group names only, so the inner join with the config view supplies the
     * numeric groupid; an IO row whose name matches no config entry is dropped.
     */
    private static final String RESOURCE_GROUP_IO_STATS = "SELECT " +
        "    c.groupid," +
        "    io.rsgname," +
        "    io.hostname," +
        "    io.tablespace," +
        "    io.rbps," +
        "    io.wbps," +
        "    io.riops," +
        "    io.wiops " +
        "FROM gp_toolkit.gp_resgroup_iostats_per_host io " +
        "JOIN gp_toolkit.gp_resgroup_config c ON io.rsgname = c.groupname";

    /**
     * SQL types for GET_SESSIONS_QUERY, index-aligned with its single placeholder.
     */
    private final static int[] GET_SESSIONS_QUERY_TYPES = new int[]{Types.VARCHAR};

    /**
     * Equals 1,048,576; memory readings are multiplied by it, so a reading of 3 becomes 3,145,728.
     * Multiplying an int by a long makes the product a long.
     */
    private final static int BYTES_COEFFICIENT = 1024 * 1024;

    /**
     * Translates sort keys from the criteria object into get_stat_activity() column names; only
     * these four keys have an entry.
     */
    private static final Map<String, String> STAT_ACTIVITY_SQL_COLUMN_BY_SORT_COLUMN = Map.of(
        "database", "datname",
        "sessionId", "sess_id",
        "pid", "pid",
        "username", "usename"
    );

    public AdbDaoV7Impl(JdbcTemplate jdbcTemplate) {
        // Gives the base class the template and a set whose only storage version is ADB_7.
        super(jdbcTemplate, Set.of(StorageVersion.ADB_7));
    }

    @Override
    public Collection<SessionWithSessionLockEntity> getSessions(int clusterId, String filterUsername) {
        // The username is bound as VARCHAR, and each row goes through
        // getSessionWithSessionLockEntity.
        return getJdbcTemplate().query(GET_SESSIONS_QUERY, new Object[]{filterUsername}, GET_SESSIONS_QUERY_TYPES,
            (rs, i) -> getSessionWithSessionLockEntity(rs));
    }

    /**
     * Protected so subclasses can reuse the mapping for the same column list. Entity slots with no
     * column in the query are filled with false or null, and the wrapper gets null and false. Tags
     * pass through QueryUtils.trimTags before they are stored.
     */
    protected SessionWithSessionLockEntity getSessionWithSessionLockEntity(ResultSet rs) throws SQLException {
        return new SessionWithSessionLockEntity(
            new SessionEntity(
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
                false,
                rs.getString("state"),
                rs.getString("query"),
                null,
                rs.getLong("rsgid"),
                rs.getString("rsgname"),
                null,
                QueryUtils.trimTags(rs.getString("tags"))),
            null,
            false);
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getResourceGroupStatus(int clusterId) {
        return getJdbcTemplate().query(RESOURCE_GROUP_STATUS, (RowMapper<ResourceGroupStatusEntity>) (resultSet, num) ->
            new ResourceGroupStatusEntity(
                resultSet.getInt("groupid"),
                resultSet.getString("groupname"),
                resultSet.getInt("num_running"),
                resultSet.getInt("num_queueing"),
                resultSet.getLong("num_queued"),
                resultSet.getLong("num_executed"),
                resultSet.getLong("total_queue_duration")));
    }

    @Override
    public Collection<ResourceGroupStatusSegmentEntity> getResourceGroupStatusSegments(int clusterId) {
        // The V7 constructor takes hostname before groupname, which is the reverse of the SELECT
        // order, and vmem_usage is scaled by BYTES_COEFFICIENT.
        return getJdbcTemplate().query(RESOURCE_GROUP_STATUS_SEGMENT,
            (RowMapper<ResourceGroupStatusSegmentEntity>) (resultSet, num) ->
                new ResourceGroupStatusSegmentV7Entity(
                    resultSet.getInt("groupid"),
                    resultSet.getInt("segment_id"),
                    resultSet.getString("hostname"),
                    resultSet.getString("groupname"),
                    (resultSet.getLong("vmem_usage") * BYTES_COEFFICIENT)));
    }

    @Override
    public Collection<ResourceGroupStatusHostEntity> getResourceGroupStatusHosts(int clusterId) {
        // cpu_usage is read as a float, and memory_usage is scaled, so 512 becomes 536,870,912.
        return getJdbcTemplate().query(RESOURCE_GROUP_STATUS_HOST, (RowMapper<ResourceGroupStatusHostEntity>) (resultSet, num) ->
            new ResourceGroupStatusHostEntity(
                resultSet.getInt("groupid"),
                resultSet.getString("groupname"),
                resultSet.getString("hostname"),
                resultSet.getFloat("cpu_usage"),
                (resultSet.getLong("memory_usage") * BYTES_COEFFICIENT)));
    }

    @Override
    public Collection<ResourceGroupIOStatsEntity> getResourceGroupIOStats(int clusterId) {
        return getJdbcTemplate().query(RESOURCE_GROUP_IO_STATS, (RowMapper<ResourceGroupIOStatsEntity>) (resultSet, num) ->
            new ResourceGroupIOStatsEntity(
                resultSet.getInt("groupid"),
                resultSet.getString("rsgname"),
                resultSet.getString("hostname"),
                resultSet.getString("tablespace"),
                resultSet.getLong("wbps"),
                resultSet.getLong("rbps"),
                resultSet.getLong("wiops"),
                resultSet.getLong("riops")));
    }

    @Override
    public Collection<ResourceGroupConfigDaoDto> getAllResourceGroupByCriteria(int clusterId, ResourceGroupConfigCriteriaDaoDto criteriaDto) {
        // Wraps the name filter in % on both sides, so ILIKE matches it anywhere in the name and
        // ignores case: 'etl' gives '%etl%', which matches 'ETL_batch'. With no name set, the
        // condition value is null.
        SelectQuery query = SelectQuery.builder()
            .from("gp_toolkit.gp_resgroup_config")
            .columns(List.of("groupid", "groupname", "concurrency", "cpu_max_percent", "cpu_weight", "cpuset",
                "memory_limit", "min_cost", "io_limit"))
            .condition(Pair.of("groupname ILIKE ?",
                criteriaDto.getResourceGroup() != null ? "%" + criteriaDto.getResourceGroup() + "%" : null))
            .sorting(List.of(Pair.of(criteriaDto.getSqlSortColumn(),
                criteriaDto.getSortDirection())))
            .limit(criteriaDto.getLimit())
            .offset(criteriaDto.getOffset())
            .build();

        return getJdbcTemplate().query(query.toString(), query.getParams(),
            (rs, i) -> getResourceGroupConfigDaoDto(rs));
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> getResourceGroupById(int clusterId, int groupId) {
        var sql = "SELECT groupid, groupname, concurrency, cpu_max_percent, cpu_weight, cpuset, " +
            "memory_limit, min_cost, io_limit FROM gp_toolkit.gp_resgroup_config WHERE groupid = ?";
        // queryForObject throws EmptyResultDataAccessException when no row has the id; catching it
        // returns an empty Optional for an unknown id instead of an error.
        try {
            return Optional.ofNullable(getJdbcTemplate()
                .queryForObject(sql, new Object[]{groupId}, new int[]{Types.INTEGER},
                    (rs, i) -> getResourceGroupConfigDaoDto(rs)));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommandsByResourceGroupId(int clusterId, int groupId,
                                                                                               ResourceGroupQueueingCommandsCriteriaDaoDto criteriaDto) {
        // sql, args and argTypes grow together: each placeholder appended to sql needs one value
        // in args and one SQL type at the same index in argTypes.
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        List<Integer> argTypes = new ArrayList<>();

        // Selects sessions whose wait_event equals the name of the group with the given id; if no
        // group has that id, the subquery yields null and no row matches. The trailing space lets
        // appended criteria start a new clause.
        sql.append("SELECT " +
            "    datname, " +
            "    sess_id, " +
            "    pid, " +
            "    usename, " +
            "    query, " +
            "    tags " +
            "FROM get_stat_activity() " +
            "WHERE wait_event_type = 'ResourceGroup' " +
            "AND wait_event = (SELECT groupname FROM gp_toolkit.gp_resgroup_config WHERE groupid = ?) ");

        args.add(groupId);
        // As the first entry, the group id matches the first placeholder and is bound as BIGINT.
        argTypes.add(Types.BIGINT);

        // Without criteria the query runs with the group filter only, with no ORDER BY or LIMIT.
        if (criteriaDto != null) {
            criteriaDto.buildQueueingCommandsCriteria(sql, args, argTypes, STAT_ACTIVITY_SQL_COLUMN_BY_SORT_COLUMN);
        }

        // The boxed type list is unboxed into the int[] that JdbcTemplate takes; tags here go
        // through MetricUtil.parseTags, not the trimTags step used for session rows.
        return getJdbcTemplate().query(sql.toString(), args.toArray(), argTypes.stream().mapToInt(i -> i).toArray(),
            (rs, i) -> new ResourceGroupQueueingCommandV7DaoDto(
                rs.getString("datname"),
                rs.getInt("sess_id"),
                rs.getInt("pid"),
                rs.getString("usename"),
                rs.getString("query"),
                MetricUtil.parseTags(rs.getString("tags"))));
    }

    /**
     * Shared by the list and by-id lookups, which select the same nine columns; the constructor
     * order differs from the SELECT order, with cpuset placed before memory_limit.
     */
    private ResourceGroupConfigDaoDto getResourceGroupConfigDaoDto(ResultSet rs) throws SQLException {
        return new ResourceGroupConfigV7DaoDto(
            rs.getInt("groupid"),
            rs.getString("groupname"),
            rs.getInt("concurrency"),
            rs.getString("cpuset"),
            rs.getInt("memory_limit"),
            rs.getInt("cpu_max_percent"),
            rs.getInt("cpu_weight"),
            rs.getInt("min_cost"),
            rs.getString("io_limit")
        );
    }
}
