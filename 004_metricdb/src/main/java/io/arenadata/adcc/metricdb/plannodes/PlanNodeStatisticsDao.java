package io.arenadata.adcc.metricdb.plannodes;

import io.arenadata.adcc.common.enums.statistic.NodeStatisticType;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Counts of plan node types per cluster and time point.
 */
public interface PlanNodeStatisticsDao {

    /**
     * For each requested type, its counts keyed by epoch second, between the two bounds inclusive.
     */
    Map<NodeStatisticType, Map<Long, Integer>> get(NodeStatisticTable table, int clusterId, long startTimeSeconds,
                                                   long endTimeSeconds, Set<NodeStatisticType> requestedNodeTypes);

    void save(Collection<PlanNodeStatisticDaoDto> dtoCollection);
}
