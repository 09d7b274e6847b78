/*
 * Serves query group lists, group details and short-query statistics. A list call builds a
 * predicate from the logged user, the criteria, the activity threshold and the active flag. It
 * fetches matching entities through QueryGroupDao and maps each one to a DTO. A details call adds
 * the plan text and a plan tree whose root flags come from the nodes' child lists. Both resolve
 * cluster names through ClusterService by cluster id and turn sql ids into strings. Statistics
 * come from ShortQueryGroupStatisticDao, from a minute or hour source chosen by the interval.
 */
package io.arenadata.adcc.ui.domains.querygroup.service.impl;

import io.arenadata.adcc.ui.common.exception.ResourceNotFoundException;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.querygroup.dao.QueryGroupDao;
import io.arenadata.adcc.ui.domains.querygroup.dao.ShortQueryGroupStatisticDao;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.AbstractQueryGroupEntity;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.GroupPlanNodeEntity;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.QueryGroupDetailsEntity;
import io.arenadata.adcc.ui.domains.querygroup.factory.QueryGroupCriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.Interval;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupCriteriaDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDetailsDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.ShortQueryGroupStatisticDto;
import io.arenadata.adcc.ui.domains.querygroup.service.QueryGroupService;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads query groups from the application database and their short-query statistics from the
 * metric store. The group reads run in read-only transactions, so the lazy cluster and plan
 * associations stay loadable while the DTOs are built.
 */
@Service
public class QueryGroupServiceImpl implements QueryGroupService {
    private final QueryGroupDao queryGroupDao;
    private final ShortQueryGroupStatisticDao shortQueryGroupStatisticDao;
    private final QueryGroupCriteriaPredicateFactory predicateFactory;
    private final ClusterService clusterService;
    /**
     * Read once from config.query-group.activity-threshold and passed unchanged to the predicate
     * factory on every list call.
     */
    private final int activityThreshold;

    /**
     * activityThreshold is in minutes.
     */
    public QueryGroupServiceImpl(final QueryGroupDao queryGroupDao,
                                 final ShortQueryGroupStatisticDao shortQueryGroupStatisticDao,
                                 final QueryGroupCriteriaPredicateFactory predicateFactory,
                                 final ClusterService clusterService,
                                 @Value("${config.query-group.activity-threshold}") final int activityThreshold) {
        this.queryGroupDao = queryGroupDao;
        this.shortQueryGroupStatisticDao = shortQueryGroupStatisticDao;
        this.predicateFactory = predicateFactory;
        this.clusterService = clusterService;
        this.activityThreshold = activityThreshold;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<QueryGroupDto> getQueryGroups(final UserDetails loggedUser,
                                                    final QueryGroupCriteriaDto criteria,
                                                    final boolean active) {
        // The criteria are used twice: directly by the DAO call, and wrapped with the user for the
        // predicate factory. The result keeps the order in which the DAO's collection iterates,
        // and an empty DAO result gives an empty list.
        return queryGroupDao.getQueryGroups(criteria,
                        predicateFactory.create(new LoggedUserWrapper<>(loggedUser, criteria), activityThreshold, active))
                .stream()
                .map(group -> new QueryGroupDto(
                        group.getGroupId(),
                        toSqlId(group),
                        toClusterName(group.getCluster()),
                        group.getDatabase(),
                        group.getLastSubmitted(),
                        group.getQueryText(),
                        group.getType()))
                .toList();
    }

    @Override
    @Transactional(readOnly = true)
    public QueryGroupDetailsDto getShortQueryGroupDetails(final int groupId) {
        // A missing group ends the call with ResourceNotFoundException carrying the id, e.g.
        // "Query group not found by id: 7".
        final QueryGroupDetailsEntity group = queryGroupDao.getQueryGroupDetails(groupId)
                .orElseThrow(() -> new ResourceNotFoundException("Query group not found by id: " + groupId));
        // The details DTO carries no group id. Its arguments must follow the constructor order,
        // and the plan is never null because toPlan maps a null node collection to an empty list.
        return new QueryGroupDetailsDto(
                toSqlId(group),
                toClusterName(group.getCluster()),
                group.getDatabase(),
                group.getLastSubmitted(),
                group.getQueryText(),
                group.getPlanText(),
                group.getType(),
                toPlan(group.getSimplifiedPlan()));
    }

    /**
     * The last hour is read from the minute table, longer intervals from the hour view.
     */
    @Override
    public ShortQueryGroupStatisticDto getShortQueryGroupStatistic(final int groupId, final Interval interval) {
        // Only LAST_HOUR uses the minute method; every other Interval value goes to the hour
        // method, and both receive interval.getDuration(). An empty Optional from either becomes
        // ResourceNotFoundException naming the id and interval.getValue().
        return (interval == Interval.LAST_HOUR
                ? shortQueryGroupStatisticDao.getShortQueryGroupMinuteStatistic(groupId, interval.getDuration())
                : shortQueryGroupStatisticDao.getShortQueryGroupHourStatistic(groupId, interval.getDuration()))
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Short query group statistic not found by id: %d for interval %s", groupId, interval.getValue())));
    }

    private static String toSqlId(final AbstractQueryGroupEntity group) {
        // The null check keeps a missing sql id as null; String.valueOf on a null reference would
        // give the text "null" instead.
        return group.getSqlId() == null ? null : String.valueOf(group.getSqlId());
    }

    private ClusterName toClusterName(final ClusterEntity cluster) {
        // A group without a cluster gets a null name and makes no ClusterService call; otherwise
        // the name is looked up by the cluster's id.
        return cluster == null ? null : clusterService.getClusterNameById(cluster.getId());
    }

    /**
     * Nodes keep the stored order. The root is the node that no other node lists as a child.
     */
    private static List<QueryGroupDetailsDto.PlanNodeDto> toPlan(final Collection<GroupPlanNodeEntity> nodes) {
        // A null node collection yields an empty plan rather than failing in the streams below.
        if (nodes == null) {
            return List.of();
        }
        // Gathers every node id that appears in any node's children array, so the set holds each
        // id at most once. Nodes whose children array is null add nothing.
        final Set<Integer> children = nodes.stream()
                .map(GroupPlanNodeEntity::getChildren)
                .filter(Objects::nonNull)
                .flatMap(Arrays::stream)
                .collect(Collectors.toSet());
        return nodes.stream()
                .map(node -> {
                    // The node's children array goes into the DTO as is, so the DTO shares the
                    // entity's array.
                    QueryGroupDetailsDto.PlanNodeDto dto = new QueryGroupDetailsDto.PlanNodeDto(node.getNodeId(),
                            node.getChildren(), node.getNodeType(), node.getRelation(), node.getSchema(), node.getSliceId());
                    // Example: node 1 has children [2,3], node 2 has [4], and nodes 3 and 4 have
                    // null; the child set is {2,3,4}, so only node 1 is marked root. Every node
                    // absent from the set is marked root, so a plan can have several roots or
                    // none.
                    dto.setRoot(!children.contains(node.getNodeId()));
                    return dto;
                })
                .toList();
    }
}
