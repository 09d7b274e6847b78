/*
 * Exercises the query details cache service against a real in-memory cache2k cache. DTOs are put
 * in, protobuf QueryUpdates batches are applied through update, and the tests read the same DTO
 * objects back to see what each kind of message changed. Query-level updates, plan nodes, node
 * updates, node metrics, errors and resource group moves are each covered, including the cases
 * where incoming values must be ignored. The builders at the bottom create queries with planner
 * "Legacy", resource group "rg" and plan text "old plan", so an untouched field can be told apart
 * from an updated one.
 */
package io.arenadata.adcc.ui.domains.query.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ADBCC.UI.UIModel.QueryUpdates;
import ADBCC.UI.UIModel.QueryUpdates.Node;
import ADBCC.UI.UIModel.QueryUpdates.NodeMetric;
import ADBCC.UI.UIModel.QueryUpdates.NodeUpdate;
import ADBCC.UI.UIModel.QueryUpdates.QueryError;
import ADBCC.UI.UIModel.QueryUpdates.QueryResourceGroupUpdate;
import ADBCC.UI.UIModel.QueryUpdates.QueryUpdate;

import io.arenadata.adcc.ui.common.service.dto.CacheWrapper;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterName;
import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.cache2k.Cache;
import org.cache2k.Cache2kBuilder;
import org.junit.jupiter.api.Test;

class QueryDetailsCacheServiceImplTest {
    /**
     * The empty anonymous subclass lets cache2k read the key and value types from the generic
     * signature; a new cache is built for each test instance, so entries do not carry over between
     * tests.
     */
    private final Cache<Long, CacheWrapper<QueryDetailsDto>> cache =
            new Cache2kBuilder<Long, CacheWrapper<QueryDetailsDto>>() { }.build();
    /**
     * The assertions read the original DTOs after update, so the service is expected to change the
     * cached instances in place rather than store copies.
     */
    private final QueryDetailsCacheServiceImpl service = new QueryDetailsCacheServiceImpl(cache);

    /**
     * Update times are seconds and become millisecond timestamps, so runAt 100 reads back as
     * Timestamp(100000), and rootNodeId 2 marks node 2 as root and node 1 as not. Query "b" is
     * analyzed and DONE, so its RUNNING status and new plan text are dropped, and the fields its
     * update leaves unset keep "Legacy" and a null runAt.
     */
    @Test
    void queryUpdatesFillGivenValuesButNeverLeaveAFinishedStatusOrReplaceAnAnalyzedPlan() {
        QueryDetailsDto running = query(1L, "a", 1, 55, "RUNNING", false);
        running.setPlan(List.of(plan(1), plan(2)));
        QueryDetailsDto analyzed = query(2L, "b", 1, 56, "DONE", true);
        service.put(running);
        service.put(analyzed);

        service.update(QueryUpdates.newBuilder()
                .addQueryUpdate(QueryUpdate.newBuilder().setQueryLabel("a").setStatus("DONE").setRunAt(100).setFinishAt(130)
                        .setPlanner("GPORCA").setResourceGroup("rg1").setPlanText("new plan").setRootNodeId(2))
                .addQueryUpdate(QueryUpdate.newBuilder().setQueryLabel("b").setStatus("RUNNING").setPlanText("new plan"))
                .build());

        assertEquals("DONE", running.getStatus());
        assertEquals(new Timestamp(100_000), running.getRunAt());
        assertEquals(new Timestamp(130_000), running.getFinishAt());
        assertEquals("GPORCA", running.getPlanner());
        assertEquals("rg1", running.getResourceGroup());
        assertEquals("new plan", running.getPlanText());
        assertFalse(node(running, 1).isRoot());
        assertTrue(node(running, 2).isRoot());
        assertEquals("DONE", analyzed.getStatus());
        assertEquals("old plan", analyzed.getPlanText());
        assertEquals("Legacy", analyzed.getPlanner());
        assertNull(analyzed.getRunAt());

        // DONE may still move to ERROR, while a finishAt left at zero keeps the stored 130 s
        // instead of clearing it.
        service.update(QueryUpdates.newBuilder()
                .addQueryUpdate(QueryUpdate.newBuilder().setQueryLabel("a").setStatus("ERROR")).build());
        assertEquals("ERROR", running.getStatus());
        assertEquals(new Timestamp(130_000), running.getFinishAt());
    }

    /**
     * Node 1 is described twice in one batch and node 2 again in a later batch; only the first
     * description counts, so the plan stays at two nodes and node 1 keeps type "Hash". The
     * execution ratio is node time over query time: the query spans 100 s to 110 s, so node 2
     * running from 101 s to 104 s gives 3000 ms and a ratio of 30.
     */
    @Test
    void planNodesAreAddedOnceAndNodeUpdatesTimeThemUntilTheyFinish() {
        QueryDetailsDto query = query(1L, "a", 1, 55, "RUNNING", false);
        query.setRunAt(new Timestamp(100_000));
        query.setFinishAt(new Timestamp(110_000));
        service.put(query);

        service.update(QueryUpdates.newBuilder()
                .addNode(Node.newBuilder().setQueryLabel("a").setId(1).setType("Hash").setTotalCost(10).setState("INITIALIZE"))
                .addNode(Node.newBuilder().setQueryLabel("a").setId(2).setType("Scan").setTotalCost(30).setState("INITIALIZE"))
                .addNode(Node.newBuilder().setQueryLabel("a").setId(1).setType("Duplicate"))
                .addNodeUpdate(NodeUpdate.newBuilder().setQueryLabel("a").setId(1).setState("EXECUTING").setNodeStart(100))
                .addNodeUpdate(NodeUpdate.newBuilder().setQueryLabel("a").setId(2).setState("FINISHED")
                        .setNodeStart(101).setNodeFinish(104))
                .build());

        assertEquals(2, query.getPlan().size());
        assertEquals("Hash", node(query, 1).getNodeType());
        assertEquals("EXECUTING", node(query, 1).getState());
        assertEquals(100_000L, node(query, 1).getStartTime());
        // Node 1 has started but not finished, so it has no execution time yet.
        assertNull(node(query, 1).getExecutionTime());
        assertEquals(3_000L, node(query, 2).getExecutionTime());
        assertEquals(30, node(query, 2).getExecutionTimeRatio());

        // Node 1 now finishes at 105 s, giving 5000 ms from its 100 s start and a ratio of 50;
        // node 2 is already FINISHED, so its EXECUTING state and its new finish at 109 s are
        // ignored.
        service.update(QueryUpdates.newBuilder()
                .addNode(Node.newBuilder().setQueryLabel("a").setId(2).setType("Again"))
                .addNodeUpdate(NodeUpdate.newBuilder().setQueryLabel("a").setId(1).setState("FINISHED").setNodeFinish(105))
                .addNodeUpdate(NodeUpdate.newBuilder().setQueryLabel("a").setId(2).setState("EXECUTING").setNodeFinish(109))
                .build());

        assertEquals(2, query.getPlan().size());
        assertEquals(5_000L, node(query, 1).getExecutionTime());
        assertEquals(50, node(query, 1).getExecutionTimeRatio());
        assertEquals("FINISHED", node(query, 2).getState());
        assertEquals(3_000L, node(query, 2).getExecutionTime());
    }

    /**
     * Node 1 gets two counts for segment 0; the later, smaller 4 is dropped and 10 is kept, so the
     * tuple count sums 5 + 10 + 30 = 45. Progress is counted tuples over estimated tuples: 45 of
     * 100 gives 45, and node 2's 25 of 50 gives 50.
     */
    @Test
    void nodeMetricsKeepTheLargestCountPerSegmentAndDriveTheProgress() {
        QueryDetailsDto query = query(1L, "a", 1, 55, "RUNNING", false);
        service.put(query);
        service.update(QueryUpdates.newBuilder()
                .addNode(Node.newBuilder().setQueryLabel("a").setId(1).setRelation("t").setEstimatedTuples(100)
                        .setTotalCost(10).setState("FINISHED"))
                .addNode(Node.newBuilder().setQueryLabel("a").setId(2).setEstimatedTuples(50).setTotalCost(30)
                        .setState("EXECUTING"))
                .build());

        service.update(QueryUpdates.newBuilder()
                .addNodeMetric(metric(1, -1, 5))
                .addNodeMetric(metric(1, 0, 10))
                .addNodeMetric(metric(1, 1, 30))
                .addNodeMetric(metric(1, 0, 4))
                .addNodeMetric(metric(2, 0, 25))
                .build());

        assertEquals(Map.of(-1, 5L, 0, 10L, 1, 30L), node(query, 1).getMetrics());
        assertEquals(45, node(query, 1).getTuplesCount());
        // Node 1, counted on three segments, reports a skew of "33%", while node 2, counted on a
        // single segment, reports none.
        assertEquals("33%", node(query, 1).getSkew());
        assertEquals(45, node(query, 1).getProgress());
        assertNull(node(query, 2).getSkew());
        assertEquals(50, node(query, 2).getProgress());
        assertEquals(0.25, query.getOverallProgress());

        // With a finishAt of 200 s in this batch, overall progress reads 1.0 even though node 2
        // has counted only 26 of its 50 estimated tuples.
        service.update(QueryUpdates.newBuilder()
                .addQueryUpdate(QueryUpdate.newBuilder().setQueryLabel("a").setFinishAt(200))
                .addNodeMetric(metric(2, 0, 26))
                .build());
        assertEquals(1.0, query.getOverallProgress());
    }

    /**
     * Only errors from slice 0 are stored, and only the first one: the slice 1 error, the second
     * slice 0 error and the one from a later batch are all dropped, leaving "first" from segment
     * 3. The resource group update for cluster 1 and pid 55 wins over the query update's "from
     * query". The update for cluster 2 and pid 56 leaves query "b" alone, because that query is on
     * cluster 1.
     */
    @Test
    void errorsKeepTheFirstSliceZeroErrorAndResourceGroupUpdatesMatchClusterAndPid() {
        QueryDetailsDto first = query(1L, "a", 1, 55, "RUNNING", false);
        QueryDetailsDto otherPid = query(2L, "b", 1, 56, "RUNNING", false);
        service.put(first);
        service.put(otherPid);

        service.update(QueryUpdates.newBuilder()
                .addQueryError(QueryError.newBuilder().setQueryLabel("a").setSliceId(1).setSegId(2).setMessage("slice one"))
                .addQueryError(QueryError.newBuilder().setQueryLabel("a").setSliceId(0).setSegId(3).setMessage("first"))
                .addQueryError(QueryError.newBuilder().setQueryLabel("a").setSliceId(0).setSegId(4).setMessage("second"))
                .addQueryUpdate(QueryUpdate.newBuilder().setQueryLabel("a").setResourceGroup("from query"))
                .addQueryResourceGroupUpdate(QueryResourceGroupUpdate.newBuilder().setCluster(1).setPid(55).setResourceGroup("moved"))
                .addQueryResourceGroupUpdate(QueryResourceGroupUpdate.newBuilder().setCluster(2).setPid(56).setResourceGroup("elsewhere"))
                .build());
        service.update(QueryUpdates.newBuilder()
                .addQueryError(QueryError.newBuilder().setQueryLabel("a").setSliceId(0).setMessage("later"))
                .build());

        assertEquals("first", first.getError().getMessage());
        assertEquals(3, first.getError().getSegId());
        assertEquals(0, first.getError().getSliceId());
        assertEquals("moved", first.getResourceGroup());
        assertNull(otherPid.getError());
        assertEquals("rg", otherPid.getResourceGroup());
    }

    /**
     * Builds a query with the given id, label, cluster id, pid and status; analyzed sets the flag
     * that protects the plan from later updates.
     */
    private static QueryDetailsDto query(long id, String label, int cluster, int pid, String status, boolean analyzed) {
        QueryUIDto dto = new QueryUIDto(id, label, "select 1", "bob", new ClusterName(cluster, "main", 7), 9, "db",
                null, pid, status, "Legacy", "rg", null, null, null, null, null, null);
        return new QueryDetailsDto(dto, null, null, "old plan", null, analyzed, 3, 4, 6, 8);
    }

    /**
     * A plan node with an empty relation and state EXECUTING, used as the starting plan of the
     * running query.
     */
    private static PlanUIDto plan(int id) {
        return PlanUIDto.builder().id(id).relation("").state("EXECUTING").build();
    }

    /**
     * Finds a plan node by id and throws NoSuchElementException when none has it, so a missing
     * node fails the test.
     */
    private static PlanUIDto node(QueryDetailsDto query, int id) {
        return query.getPlan().stream().filter(plan -> plan.getId() == id).findFirst().orElseThrow();
    }

    /**
     * Every metric targets label "a", the only query that the metrics test puts in.
     */
    private static NodeMetric metric(int nodeId, int segId, long count) {
        return NodeMetric.newBuilder().setQueryLabel("a").setNodeId(nodeId).setSegId(segId).setTuplesCount(count).build();
    }
}
