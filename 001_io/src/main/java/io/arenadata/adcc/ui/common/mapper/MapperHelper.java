package io.arenadata.adcc.ui.common.mapper;

import io.arenadata.adcc.common.enums.dao.NodeState;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.query.dao.dto.QueryCounterDaoDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractNodeEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.AbstractQueryEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryDetailsEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryCountersUIDto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Conversions the query and transaction mappers use for values that need more than a copy. Each
 * qualifier annotation names one of them in the mappers' @Mapping(qualifiedBy = ...).
 */
@Component
@RequiredArgsConstructor
public class MapperHelper {
    private final SystemMetricsProperties systemMetricsProperties;
    private final ClusterService clusterService;

    /**
     * A byte average over the metric collection interval as a value per second.
     */
    @ValuePerSec
    public Double mapValuePerSec(final Double value) {
        return Utils.getValuePerSec(value, systemMetricsProperties.getInterval());
    }

    /**
     * The cluster id, name and version of the query's cluster; null for no cluster.
     */
    @ClusterName
    public io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName mapClusterName(final Integer cluster) {
        return cluster == null ? null : clusterService.getClusterNameById(cluster);
    }

    /**
     * The stored status, except that a running query that waits on a lock (its blocked column is
     * set) is shown as BLOCKED.
     */
    @QueryStatus
    public String mapQueryStatus(final AbstractQueryEntity query) {
        if (io.arenadata.adcc.common.enums.dao.QueryStatus.RUNNING.name().equals(query.getStatus())
                && StringUtils.isNotBlank(query.getBlocked())) {
            return io.arenadata.adcc.common.enums.dao.QueryStatus.BLOCKED.name();
        }
        return query.getStatus();
    }

    /**
     * Share of the plan done, from 0 to 1: 1 once the query has finished, otherwise the cost of
     * the finished plan nodes over the cost of all nodes (costs 10, 30 and 60 with the first two
     * finished give 0.4). Null for a query without plan nodes or whose plan nodes have no cost.
     */
    @OverallProgress
    public Double mapOverallProgress(final QueryDetailsEntity query) {
        if (query.getFinishAt() != null) {
            return 1d;
        }
        final Collection<? extends AbstractNodeEntity> nodes = query.getNodes();
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        final double finishedCost = nodes.stream()
                .filter(node -> NodeState.FINISHED.name().equalsIgnoreCase(node.getState()))
                .mapToDouble(node -> node.getCost() == null ? 0 : node.getCost())
                .sum();
        final double totalCost = nodes.stream()
                .mapToDouble(node -> node.getCost() == null ? 0 : node.getCost())
                .sum();
        return totalCost == 0 ? null : finishedCost / totalCost;
    }

    /**
     * Counters of the query monitor: the number of running queries among the counted rows.
     */
    public QueryCountersUIDto mapQueryCounters(final Collection<QueryCounterDaoDto> counters) {
        return new QueryCountersUIDto(counters.stream()
                .filter(counter -> counter.getStatus() == io.arenadata.adcc.common.enums.dao.QueryStatus.RUNNING)
                .count());
    }

    @Qualifier
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.CLASS)
    public @interface ValuePerSec {
    }

    @Qualifier
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.CLASS)
    public @interface ClusterName {
    }

    @Qualifier
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.CLASS)
    public @interface QueryStatus {
    }

    @Qualifier
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.CLASS)
    public @interface OverallProgress {
    }
}
