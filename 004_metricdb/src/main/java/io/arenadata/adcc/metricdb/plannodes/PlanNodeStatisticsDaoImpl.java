/*
 * Reads and writes per-cluster plan node counts in ClickHouse. save batches DTOs into the minute
 * table through ClickhouseHelper. get builds a SELECT from the requested node types and the chosen
 * table, then groups the rows per node type, keyed by epoch second. The static column map links
 * both paths: a requested type with no entry in it is left out of both the query and the result.
 */
package io.arenadata.adcc.metricdb.plannodes;

import static java.sql.Types.BIGINT;
import static java.sql.Types.INTEGER;

import io.arenadata.adcc.common.enums.statistic.NodeStatisticType;
import io.arenadata.adcc.metricdb.jdbc.ClickhouseHelper;
import io.arenadata.common.tools.LongRunningOperationMonitoring;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class PlanNodeStatisticsDaoImpl implements PlanNodeStatisticsDao {
    /**
     * Inserts always go to the minute table, whatever table get reads from. The parameter order
     * here must match the setter in save.
     */
    private final static String NODE_TYPE_STATISTIC_SAVE = "INSERT INTO node_statistic_m\n" +
        "(cluster_id, datetime, broadcast_motion, redistribute_motion, dynseq_scan)\n" +
        "VALUES (?, ?, ?, ?, ?)\n";

    /**
     * The first %s takes the column list and the second takes the table name. BETWEEN makes the
     * epoch-second range inclusive at both ends.
     */
    private final static String NODE_TYPE_STATISTIC_GET = "SELECT toUnixTimestamp(datetime) as datetime_epoch, %s\n" +
            "FROM %s\n" +
            "WHERE cluster_id = ? AND datetime_epoch between ? and ?\n";
    
    /**
     * Only these three types have columns. Any other requested type is skipped in both steps of
     * get.
     */
    private static Map<NodeStatisticType, String> nodeStatisticTypeColumnNames = Map.of(
            NodeStatisticType.REDISTRIBUTE_MOTION, "redistribute_motion",
            NodeStatisticType.DYNSEQ_SCAN, "dynseq_scan",
            NodeStatisticType.BROADCAST_MOTION, "broadcast_motion");
    private final ClickhouseHelper clickhouseHelper;

    public PlanNodeStatisticsDaoImpl(ClickhouseHelper clickhouseHelper) {
        this.clickhouseHelper = clickhouseHelper;
    }

    @Override
    public Map<NodeStatisticType, Map<Long, Integer>> get(NodeStatisticTable table, int clusterId, long startTimeSeconds,
                                                          long endTimeSeconds, Set<NodeStatisticType> requestedNodeTypes) {
        // For example, {BROADCAST_MOTION, DYNSEQ_SCAN} gives "broadcast_motion, dynseq_scan", in
        // the set's iteration order.
        String nodeTypeColumns = requestedNodeTypes.stream()
                .map(nodeStatisticTypeColumnNames::get)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(", "));
        // Both substituted values come from the fixed column map and the enum's table name.
        String query = NODE_TYPE_STATISTIC_GET.formatted(nodeTypeColumns, table.getValue());
        
        // The SQL types INTEGER, BIGINT and BIGINT line up with the cluster id and the two second
        // bounds.
        return clickhouseHelper.getJdbcTemplate()
                .query(query,
                        new Object[]{clusterId, startTimeSeconds, endTimeSeconds},
                        new int[]{INTEGER, BIGINT, BIGINT},
                        rs -> {
                            // The EnumMap keeps node types in declaration order. A type with no
                            // rows has no entry at all, rather than an empty map.
                            Map<NodeStatisticType, Map<Long, Integer>> result = new EnumMap<>(NodeStatisticType.class);
                            while (rs.next()) {
                                // If two rows share an epoch second, the later row overwrites the
                                // earlier value for each type.
                                long timestamp = rs.getLong("datetime_epoch");
                                
                                for (NodeStatisticType nodeType : requestedNodeTypes) {
                                    String columnName = nodeStatisticTypeColumnNames.get(nodeType);
                                    if (columnName == null) {
                                        continue;
                                    }
                                    
                                    // The inner map for a type is created on its first row.
                                    result.computeIfAbsent(nodeType, (type) -> new HashMap<>())
                                            .put(timestamp, rs.getInt(columnName));
                                }
                            }
                            
                            return result;
                        });
    }

    @LongRunningOperationMonitoring(operation = NODE_TYPE_STATISTIC_SAVE)
    @Override
    public void save(Collection<PlanNodeStatisticDaoDto> dtoCollection) {
        // An empty collection returns at once without reaching the helper.
        if (dtoCollection.isEmpty()) {
            return;
        }
        clickhouseHelper.batchUpdate(
                NODE_TYPE_STATISTIC_SAVE,
                dtoCollection,
                (ps, dto) -> {
                    // Indices 1 to 5 follow the column order of the insert statement.
                    ps.setInt(1, dto.getClusterId());
                    // The datetime is bound as epoch seconds through the helper; a null value
                    // writes NULL.
                    ClickhouseHelper.setDateTimeUtc(ps, 2, dto.getDateTime());
                    ps.setInt(3, dto.getBroadcastMotion());
                    ps.setInt(4, dto.getRedistributeMotion());
                    ps.setInt(5, dto.getDynamicSeqScan());
                }
        );
    }
}
