/*
 * Drives the query group service with Mockito mocks for its DAOs, its predicate factory and its
 * cluster service. For details, the group is read by id from the group DAO, the cluster name is
 * looked up by the entity's cluster id, and the simplified plan becomes plan node DTOs with a root
 * flag. A missing group becomes ResourceNotFoundException. Statistics come from the statistic DAO
 * as minute or hour data depending on the interval, and that path never touches the group DAO.
 */
package io.arenadata.adcc.ui.domains.querygroup.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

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
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDetailsDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.ShortQueryGroupStatisticDto;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class QueryGroupServiceImplTest {
    private static final int THRESHOLD = 30;
    /**
     * A fixed time, so that the expected DTO can compare lastSubmitted exactly.
     */
    private static final Timestamp SUBMITTED = Timestamp.valueOf("2024-05-01 10:00:00");
    private static final ClusterName CLUSTER_NAME = new ClusterName(1, "main", 7);

    private final QueryGroupDao queryGroupDao = mock(QueryGroupDao.class);
    private final ShortQueryGroupStatisticDao statisticDao = mock(ShortQueryGroupStatisticDao.class);
    private final QueryGroupCriteriaPredicateFactory predicateFactory = mock(QueryGroupCriteriaPredicateFactory.class);
    private final ClusterService clusterService = mock(ClusterService.class);
    private final QueryGroupServiceImpl service =
            new QueryGroupServiceImpl(queryGroupDao, statisticDao, predicateFactory, clusterService, THRESHOLD);

    /**
     * Node 1 is the root because no node lists it among its children: node 2 is a child of node 1
     * and node 3 a child of node 2, while node 4 is named as a child without being present. The
     * DTO keeps the entity's node order and turns sqlId 42 into the string "42".
     */
    @Test
    void detailsCarryThePlanWithTheNodeNoOtherNodeNamesAsChildAsRoot() {
        QueryGroupDetailsEntity group = fill(new QueryGroupDetailsEntity(), 5, 42L, cluster());
        group.setPlanText("Seq Scan");
        group.setSimplifiedPlan(List.of(node(2, new Integer[]{3}), node(1, new Integer[]{2, 4}), node(3, null)));
        when(queryGroupDao.getQueryGroupDetails(5)).thenReturn(Optional.of(group));
        when(clusterService.getClusterNameById(1)).thenReturn(CLUSTER_NAME);

        QueryGroupDetailsDto details = service.getShortQueryGroupDetails(5);

        assertEquals(new QueryGroupDetailsDto("42", CLUSTER_NAME, "db", SUBMITTED, "select 5", "Seq Scan", "INSERT",
                List.of(planNode(2, new Integer[]{3}, false), planNode(1, new Integer[]{2, 4}, true),
                        planNode(3, null, false))), details);

        // An empty Optional from the DAO surfaces as ResourceNotFoundException rather than as a
        // null result.
        when(queryGroupDao.getQueryGroupDetails(6)).thenReturn(Optional.empty());
        assertThrows(ResourceNotFoundException.class, () -> service.getShortQueryGroupDetails(6));
    }

    /**
     * LAST_HOUR reads minute statistics over one hour, LAST_DAY reads hour statistics over one
     * day, and LAST_WEEK reads hour statistics over seven days. The empty week result turns into
     * ResourceNotFoundException, and assertSame checks that the DAO's DTO is returned as it is.
     */
    @Test
    void lastHourStatisticComesFromMinutesAndLongerIntervalsFromHours() {
        ShortQueryGroupStatisticDto minutes = new ShortQueryGroupStatisticDto(1.5, List.of());
        ShortQueryGroupStatisticDto hours = new ShortQueryGroupStatisticDto(2.5, List.of());
        when(statisticDao.getShortQueryGroupMinuteStatistic(3, Duration.ofHours(1))).thenReturn(Optional.of(minutes));
        when(statisticDao.getShortQueryGroupHourStatistic(3, Duration.ofDays(1))).thenReturn(Optional.of(hours));
        when(statisticDao.getShortQueryGroupHourStatistic(3, Duration.ofDays(7))).thenReturn(Optional.empty());

        assertSame(minutes, service.getShortQueryGroupStatistic(3, Interval.LAST_HOUR));
        assertSame(hours, service.getShortQueryGroupStatistic(3, Interval.LAST_DAY));
        assertThrows(ResourceNotFoundException.class, () -> service.getShortQueryGroupStatistic(3, Interval.LAST_WEEK));
        // The statistic path must not reach the group DAO at all.
        verifyNoInteractions(queryGroupDao);
    }

    /**
     * Generic over AbstractQueryGroupEntity, so any entity subtype can be filled; the query text
     * is derived from the id, so group 5 reads "select 5".
     */
    private static <T extends AbstractQueryGroupEntity> T fill(T group, int id, Long sqlId, ClusterEntity cluster) {
        group.setGroupId(id);
        group.setSqlId(sqlId);
        group.setCluster(cluster);
        group.setDatabase("db");
        group.setLastSubmitted(SUBMITTED);
        group.setQueryText("select " + id);
        group.setType("INSERT");
        return group;
    }

    /**
     * Only the id matters, because the service resolves the cluster name through the mocked
     * ClusterService by that id.
     */
    private static ClusterEntity cluster() {
        ClusterEntity cluster = new ClusterEntity();
        cluster.setId(1);
        return cluster;
    }

    /**
     * An entity node with a fixed type, relation, schema and slice; children may be null for a
     * leaf.
     */
    private static GroupPlanNodeEntity node(int id, Integer[] children) {
        GroupPlanNodeEntity node = new GroupPlanNodeEntity();
        node.setNodeId(id);
        node.setChildren(children);
        node.setNodeType("Scan");
        node.setRelation("t");
        node.setSchema("public");
        node.setSliceId(0);
        return node;
    }

    /**
     * The expected DTO counterpart of node, with the same fixed fields plus the root flag that the
     * service is expected to set.
     */
    private static QueryGroupDetailsDto.PlanNodeDto planNode(int id, Integer[] children, boolean root) {
        QueryGroupDetailsDto.PlanNodeDto node = new QueryGroupDetailsDto.PlanNodeDto(id, children, "Scan", "t", "public", 0);
        node.setRoot(root);
        return node;
    }
}
