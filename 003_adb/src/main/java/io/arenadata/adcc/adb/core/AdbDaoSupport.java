/*
 * Provides JdbcTemplate-based default implementations of the ADB DAO operations, each running a
 * fixed SQL statement against the single database that the template is bound to. Because the
 * template already points at one cluster, no query uses the clusterId parameters, and several
 * methods simply delegate to parameterless variants that do the real query. Calls into
 * public.adcc_* server functions read the first column of the result row through a
 * ResultSetExtractor, where a missing row counts as false. Operations the base class doesn't serve
 * either throw UnsupportedOperationException or return an empty list, and subclasses can override
 * them. close releases the data source behind the template.
 */
package io.arenadata.adcc.adb.core;

import com.zaxxer.hikari.HikariDataSource;

import io.arenadata.adcc.adb.cluster.AdbDirectClusterOperations;
import io.arenadata.adcc.adb.cluster.AuditAdbEntity;
import io.arenadata.adcc.adb.cluster.ClusterGucDto;
import io.arenadata.adcc.adb.cluster.GpRegisterForSlotParam;
import io.arenadata.adcc.adb.cluster.SegmentEntity;
import io.arenadata.adcc.adb.cluster.StatActivityEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIOStatsEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupIdentity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupQueueingCommandsCriteriaDaoDto;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusHostEntity;
import io.arenadata.adcc.adb.resourcegroups.ResourceGroupStatusSegmentEntity;
import io.arenadata.adcc.adb.sessions.SessionWithSessionLockEntity;
import io.arenadata.adcc.common.util.QueryUtils;
import io.arenadata.common.StorageVersion;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@Slf4j
@RequiredArgsConstructor
public abstract class AdbDaoSupport implements AdbDao, AdbDirectClusterOperations {
    public static final int MASTER_SEGMENT_ID = -1;
    /**
     * Every query in this class runs through this template, and close shuts down the data source
     * behind it.
     */
    private final JdbcTemplate jdbcTemplate;
    private final Set<StorageVersion> supportedVersions;

    /**
     * Lets subclasses run their own queries through the same data source.
     */
    protected JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public Set<StorageVersion> getSupportedVersions() {
        return supportedVersions;
    }

    @Override
    public boolean checkAvailability() {
        // Any Exception, including a failed connection, turns into false instead of propagating.
        try {
            jdbcTemplate.execute("SELECT 1");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Optional<Timestamp> getClusterStartTime(final int clusterId) {
        final String sql = "SELECT pg_postmaster_start_time()";
        // queryForObject throws when the query yields no row. ofNullable only covers a row whose
        // value is NULL.
        return Optional.ofNullable(jdbcTemplate.queryForObject(sql, Timestamp.class));
    }

    @Override
    public Collection<SegmentEntity> getClusterTopology(int clusterId) {
        return getClusterTopology();
    }

    @Override
    public Collection<SegmentEntity> getClusterTopology() {
        // Only rows with preferred_role 'p' are read, each mapped to its content id and host name.
        // Compare getClusterHosts, which reads every row.
        String sql = "SELECT content, hostname FROM pg_catalog.gp_segment_configuration WHERE preferred_role = 'p'";

        RowMapper<SegmentEntity> mapper = (rs, i) -> new SegmentEntity(
                rs.getInt("content"),
                rs.getString("hostname")
        );
        return jdbcTemplate.query(sql, mapper);
    }

    @Override
    public Collection<AuditAdbEntity> getAudit(int clusterId, Timestamp from) {
            // Selects rows whose logstate is one of the two listed codes and whose logtime is
            // strictly after from. from is bound as a typed TIMESTAMP parameter, not concatenated
            // into the SQL.
            final String sql = "SELECT" +
                    " logtime, loguser, logdatabase, logpid, loghost, logport, logsessiontime, logtransaction," +
                    " logsession, logcmdcount, logsegment, logmessage" +
                    " FROM adcc_gp_log_master_ext " +
                    "WHERE adcc_gp_log_master_ext.logstate in ('28000','28P01') AND logtime > ?";

            return getJdbcTemplate().query(
                    sql,
                    new Object[]{from},
                    new int[]{Types.TIMESTAMP},
                    (resultSet, i) -> {
                        // Columns are mapped by name in the order the AuditAdbEntity constructor
                        // takes them. logport and logtransaction are read with getInt, so a NULL
                        // there becomes 0.
                        return new AuditAdbEntity(
                                resultSet.getTimestamp("logtime"),
                                resultSet.getString("loguser"),
                                resultSet.getString("logdatabase"),
                                resultSet.getString("logpid"),
                                resultSet.getString("loghost"),
                                resultSet.getInt("logport"),
                                resultSet.getTimestamp("logsessiontime"),
                                resultSet.getInt("logtransaction"),
                                resultSet.getString("logsession"),
                                resultSet.getString("logcmdcount"),
                                resultSet.getString("logsegment"),
                                resultSet.getString("logmessage")
                        );
                    });
    }

    @Override
    public void close() {
        DataSource dataSource = jdbcTemplate.getDataSource();
        // A HikariDataSource owns a connection pool, so closing it releases all of its pooled
        // connections.
        if (dataSource instanceof HikariDataSource) {
            HikariDataSource hikariDataSource = (HikariDataSource) dataSource;
            hikariDataSource.close();
        } else {
            try {
                dataSource.getConnection().close();
            } catch (SQLException e) {
                log.warn("Error during closing connection", e);
            }
        }
    }

    @Override
    public Collection<StatActivityEntity> getStatActivityWithoutIdle(final int clusterId) {
        // The LEFT JOIN keeps sessions that hold no locks, with a null virtualxid. It also repeats
        // a session once per pg_locks row of its pid, so one pid can yield several entities.
        return getJdbcTemplate().query(
                "SELECT sa.sess_id, sa.pid, l.virtualxid" +
                        " FROM get_stat_activity() sa LEFT JOIN pg_locks l ON sa.pid = l.pid" +
                        " WHERE state != 'idle'",
                (rs, i) -> new StatActivityEntity(
                        rs.getInt("sess_id"),
                        rs.getInt("pid"),
                        rs.getString("virtualxid")
                )
        );
    }

    @Override
    public Collection<SessionWithSessionLockEntity> getSessions(final int clusterId, String filterUsername) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public Collection<ResourceGroupStatusEntity> getResourceGroupStatus(final int clusterId) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public Collection<ResourceGroupStatusHostEntity> getResourceGroupStatusHosts(final int clusterId) {
        // Returns an empty list rather than throwing, unlike the neighbouring status methods;
        // getResourceGroupIOStats does the same.
        return List.of();
    }

    @Override
    public Collection<ResourceGroupIOStatsEntity> getResourceGroupIOStats(final int clusterId) {
        return List.of();
    }

    @Override
    public Collection<ResourceGroupStatusSegmentEntity> getResourceGroupStatusSegments(final int clusterId) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public void terminateSession(int clusterId, int sessionId, Integer[] pids) {
        // Each pid is sent separately to adcc_cancel_backend with true as the second argument, and
        // the results are only logged. A false result for one pid therefore neither stops the rest
        // nor reaches the caller. An empty array issues no query, and a null array throws
        // NullPointerException from Arrays.stream.
        Arrays.stream(pids)
                .forEach(pid -> jdbcTemplate.query(
                        "select public.adcc_cancel_backend(?, true)",
                        resultSet -> {
                            // A missing row and a SQL NULL both read as false, since getBoolean
                            // returns false for NULL.
                            final Boolean result = resultSet.next() && resultSet.getBoolean(1);
                            log.debug("Pid: {} in session: {}, cluster: {} is terminated: {}",
                                    pid, sessionId, clusterId, result);
                            return result;
                        },
                        pid));
    }

    @Override
    public Boolean terminateTransaction(int clusterId, int pid) {
        // Uses the same server function and argument as terminateSession, for a single pid. Here
        // the extractor's boolean becomes the return value.
        return jdbcTemplate.query(
                "select public.adcc_cancel_backend(?, true)",
                resultSet -> {
                    final Boolean result = resultSet.next() && resultSet.getBoolean(1);
                    log.debug("Query by pid [{}] is terminated: {}", pid, result);
                    return result;
                },
                pid
        );
    }

    @Override
    public String getClusterVersion(int clusterId) {
        return getClusterVersion();
    }

    @Override
    public String getClusterVersion() {
        return jdbcTemplate.queryForObject("select version()", String.class);
    }

    @Override
    public Boolean cancelTransaction(int clusterId, int pid) {
        // Differs from terminateTransaction only in passing false as the second argument.
        return jdbcTemplate.query(
                "select public.adcc_cancel_backend(?, false)",
                resultSet -> {
                    final Boolean result = resultSet.next() && resultSet.getBoolean(1);
                    log.debug("Query pid [{}] is canceled: {}", pid, result);
                    return result;
                },
                pid
        );
    }

    @Override
    public Collection<String> fetchClusterDatabases(int clusterId) {
        return fetchClusterDatabases();
    }

    @Override
    public Collection<String> fetchClusterDatabases() {
        // Template databases are excluded, except that postgres is listed whenever it exists.
        return jdbcTemplate.query(
                "SELECT datname FROM pg_database WHERE datistemplate = false OR datname = 'postgres'",
                (resultSet, i) -> resultSet.getString(1));
    }

    @Override
    public Collection<String> getResourceGroups(final int clusterId) {
        return jdbcTemplate.query(
                "SELECT rsgname from pg_resgroup",
                ((resultSet, i) -> resultSet.getString(1)));
    }

    @Override
    public boolean reassignQueriesResourceGroup(final int clusterId, final int pid, final String resourceGroup) {
        return jdbcTemplate.query(
                "select public.adcc_resgroup_move_query(?, ?)",
                resultSet -> {
                    final boolean result = resultSet.next() && resultSet.getBoolean(1);
                    log.debug("Query with pid [{}] is reassigned to resource group [{}]: {}", pid, resourceGroup, result);
                    return result;
                },
                pid,
                resourceGroup
        );
    }

    @Override
    public boolean isClusterFunctionExisted(final String name) {
        try {
            // name must be a form the regprocedure cast accepts, such as a signature like
            // foo(integer). ResultSet::next reports true when the cast returned its row. A lookup
            // that Spring reports as BadSqlGrammarException reads as false, and other data access
            // errors propagate.
            return jdbcTemplate.query("select ?::regprocedure", ResultSet::next, name);
        } catch (BadSqlGrammarException e) {
            return false;
        }
    }

    @Override
    public Collection<String> getClusterHosts(int clusterId) {
        // Reads hosts from every row regardless of role, and distinct removes duplicates. For
        // example, two segments on one host yield that host once.
        String sql = "SELECT distinct hostname FROM pg_catalog.gp_segment_configuration";
        return jdbcTemplate.query(sql, (resultSet, i) -> resultSet.getString(1));
    }

    @Override
    public void gpRegisterForSlots(int clusterId, GpRegisterForSlotParam param) {
        // Only whether the function returned a row is checked and logged. The extractor's result
        // is then discarded by this void method.
        jdbcTemplate.query(
                "select public.adcc_register_for_slots(?, ?, ?, ?)",
                resultSet -> {
                    final boolean result = resultSet.next();
                    log.debug("Function adcc_register_for_slots with param [{}] is executed: {}", param, result);
                    return result;
                },
                param.getTmId(),
                param.getSsid(),
                param.getCcnt(),
                param.getTtl()
        );
    }

    @Override
    public Collection<ClusterGucDto> getClusterGucs(int clusterId, Collection<String> gucs) {
        // One placeholder per requested name. For 3 gucs this builds "?,?,?" and three VARCHAR
        // argument types, so each name is bound as a parameter.
        final String inSql = String.join(",", Collections.nCopies(gucs.size(), "?"));
        final String sql = String.format("SELECT DISTINCT name, setting, vartype, short_desc" +
                " FROM pg_catalog.pg_settings WHERE name IN (%s)", inSql);
        final int[] argTypes = new int[gucs.size()];
        Arrays.fill(argTypes, Types.VARCHAR);

        // Each setting passes through QueryUtils.mapGucValue before it reaches the DTO.
        return jdbcTemplate.query(
                sql,
                gucs.toArray(),
                argTypes,
                (rs, i) -> new ClusterGucDto(
                        rs.getString("name"),
                        QueryUtils.mapGucValue(rs.getString("setting")),
                        rs.getString("vartype"),
                        rs.getString("short_desc")
                )
        );
    }

    @Override
    public Collection<ResourceGroupConfigDaoDto> getAllResourceGroupByCriteria(int clusterId,
                                                                               ResourceGroupConfigCriteriaDaoDto criteriaDto) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public Optional<ResourceGroupConfigDaoDto> getResourceGroupById(int clusterId, int groupId) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public void updateResourceGroupConfig(int clusterId,
                                          String groupName,
                                          ResourceGroupConfigAttribute resourceGroupConfigAttribute,
                                          Object attrValue) {
        // The group name is quoted so it is always treated as a single identifier
        String query = String.format("ALTER RESOURCE GROUP %s SET %s %s",
                "\"" + groupName.replace("\"", "\"\"") + "\"",
                resourceGroupConfigAttribute.getAttributeName(),
                resourceGroupConfigAttribute.formatValue(attrValue));
        // execute binds no parameters, so the whole statement is built as text. Inner quotes in
        // the group name are doubled, so my"grp becomes "my""grp". The attribute name and
        // formatted value are inserted exactly as the attribute returns them.
        getJdbcTemplate().execute(query);
    }

    @Override
    public Collection<ResourceGroupQueueingCommandDaoDto> getQueueingCommandsByResourceGroupId(
            int clusterId,
            int groupId,
            ResourceGroupQueueingCommandsCriteriaDaoDto criteriaDto) {
        throw new UnsupportedOperationException("Such operation is not supported by default implementation");
    }

    @Override
    public Collection<ResourceGroupIdentity> getResourceGroupIdentity(int clusterId) {
        String sql = "SELECT groupname, groupid FROM gp_toolkit.gp_resgroup_config";
        // Maps each resource group's name to its numeric id, in the order the view returns them.
        return jdbcTemplate.query(sql, (resultSet, i) -> new ResourceGroupIdentity(
                resultSet.getString("groupname"),
                resultSet.getInt("groupid")));
    }

    @Override
    public Map<String, String> getTablespaceIdentity(int clusterId) {
        String sql = "SELECT spcname, oid FROM pg_catalog.pg_tablespace";
        // Builds a map from tablespace name to its oid as text. A repeated name would keep the
        // last row's oid, and no rows give an empty map.
        return jdbcTemplate.query(sql, rs -> {
            Map<String, String> resultMap = new HashMap<>();
            while (rs.next()) {
                resultMap.put(rs.getString("spcname"), rs.getString("oid"));
            }
            return resultMap;
        });
    }
}
