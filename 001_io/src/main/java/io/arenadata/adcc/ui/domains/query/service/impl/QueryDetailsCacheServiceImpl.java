/*
 * Keeps detailed query views in a cache2k cache keyed by query id, each wrapped in a CacheWrapper
 * whose updated flag decides whether get returns it. validateActive sets that flag on unflagged
 * entries whose label appears in a reported active list. getActive lists label, cluster and pid of
 * every cached view. update takes one QueryUpdates batch and indexes its lists by query label. It
 * then mutates each cached view in place with query fields, new plan nodes, node states,
 * per-segment tuple counts, the first slice-0 error and resource groups, in that order.
 */
package io.arenadata.adcc.ui.domains.query.service.impl;

import static io.arenadata.adcc.common.enums.dao.NodeState.FINISHED_STATE;
import static io.arenadata.adcc.ui.common.utils.Utils.FINISH_STATUSES;

import ADBCC.UI.UIModel.ActiveRecords;
import ADBCC.UI.UIModel.QueryUpdates;

import io.arenadata.adcc.common.enums.dao.NodeState;
import io.arenadata.adcc.ui.common.service.dto.CacheWrapper;
import io.arenadata.adcc.ui.common.utils.UITransformers;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryErrorUIDto;
import io.arenadata.adcc.ui.domains.query.service.QueryCacheService;
import io.arenadata.adcc.ui.domains.query.service.dto.QueryDetailsDto;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import lombok.extern.slf4j.Slf4j;

import org.cache2k.Cache;
import org.cache2k.CacheEntry;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class QueryDetailsCacheServiceImpl implements QueryCacheService<QueryDetailsDto> {
    private final Cache<Long, CacheWrapper<QueryDetailsDto>> queryCache;

    public QueryDetailsCacheServiceImpl(final Cache<Long, CacheWrapper<QueryDetailsDto>> queryCache) {
        this.queryCache = queryCache;
    }

    @Override
    public Optional<QueryDetailsDto> get(final long id) {
        // An entry is returned only once its wrapper is flagged updated; an absent id and an
        // unflagged entry both give an empty result.
        return Optional.ofNullable(queryCache.get(id))
                .filter(CacheWrapper::isUpdated)
                .map(CacheWrapper::getItem);
    }

    @Override
    public void put(final QueryDetailsDto dto) {
        // Replaces any existing wrapper for the id with a new one, so the new wrapper's flag comes
        // from its own constructor, not from the old wrapper.
        queryCache.put(dto.getId(), new CacheWrapper<>(dto));
    }

    @Override
    public void update(final QueryUpdates updates) {
        // toMap throws IllegalStateException if a batch holds two query updates with the same
        // label; the other lists group any number of items per label.
        Map<String, QueryUpdates.QueryUpdate> queryUpdates = updates.getQueryUpdateList().stream()
                .collect(Collectors.toMap(
                        QueryUpdates.QueryUpdate::getQueryLabel,
                        Function.identity()
                ));
        Map<String, List<QueryUpdates.Node>> nodes = updates.getNodeList().stream()
                .collect(Collectors.groupingBy(QueryUpdates.Node::getQueryLabel, Collectors.toList()));
        Map<String, List<QueryUpdates.NodeUpdate>> nodeUpdates = updates.getNodeUpdateList().stream()
                .collect(Collectors.groupingBy(QueryUpdates.NodeUpdate::getQueryLabel, Collectors.toList()));
        Map<String, List<QueryUpdates.NodeMetric>> nodeMetricUpdates = updates.getNodeMetricList().stream()
                .collect(Collectors.groupingBy(QueryUpdates.NodeMetric::getQueryLabel, Collectors.toList()));
        Map<String, List<QueryUpdates.QueryError>> queryErrorUpdates = updates.getQueryErrorList().stream()
                .collect(Collectors.groupingBy(QueryUpdates.QueryError::getQueryLabel, Collectors.toList()));
        // Each cached id goes through the cache's per-entry mutate, and an entry with no value by
        // then is skipped by the null check; batch items are matched by label, not by the cache
        // key.
        queryCache.keys().forEach(id -> queryCache.mutate(id, e ->
                Optional.ofNullable(e.getValue()).map(CacheWrapper::getItem)
                        .ifPresent(dto -> {
                            // updateQuery runs before updatePlan, so a root node id in this batch
                            // flags only nodes already cached; nodes added in the same batch get
                            // their root flag from a later batch.
                            Optional.ofNullable(queryUpdates.get(dto.getLabel())).ifPresent(queryUpdate ->
                                    updateQuery(queryUpdate, dto));
                            Optional.ofNullable(nodes.get(dto.getLabel())).ifPresent(nodeList ->
                                    updatePlan(nodeList, dto));
                            Optional.ofNullable(nodeUpdates.get(dto.getLabel())).ifPresent(nodeUpdateList ->
                                    updateNode(nodeUpdateList, dto));
                            Optional.ofNullable(nodeMetricUpdates.get(dto.getLabel())).ifPresent(nodeMetrics ->
                                    updateNodeMetric(nodeMetrics, dto));
                            Optional.ofNullable(queryErrorUpdates.get(dto.getLabel())).ifPresent(errors ->
                                    updateQueryError(errors, dto));
                            // Resource group updates are not indexed by label: each cached view
                            // scans the whole list, and a match overrides a resource group set by
                            // updateQuery earlier in the same pass.
                            updateResourceGroups(updates.getQueryResourceGroupUpdateList(), dto);
                        })
        ));
    }

    @Override
    public Set<ActiveRecords.QueryId> getActive() {
        // Lists each cached view, flagged or not; protobuf ids with equal label, cluster and pid
        // collapse into one set element.
        return queryCache.asMap().values().stream()
                .map(CacheWrapper::getItem)
                .map(query -> ActiveRecords.QueryId.newBuilder()
                        .setLabel(query.getLabel())
                        .setCluster(query.getCluster().getId())
                        .setPid(query.getPid())
                        .build()
                )
                .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public void validateActive(Collection<ActiveRecords.QueryId> activeQueries) {
        // Only unflagged entries are considered, and they match on label alone, ignoring cluster
        // and pid; all matching keys are then flagged in one mutateAll call.
        queryCache.mutateAll(queryCache.entries().stream()
                        .filter(entry -> !entry.getValue().isUpdated())
                        .filter(entry -> activeQueries.stream().anyMatch(updateId ->
                                updateId.getLabel().equals(entry.getValue().getItem().getLabel())
                        ))
                        .map(CacheEntry::getKey)
                        .collect(Collectors.toUnmodifiableSet()),
                e -> Optional.ofNullable(e.getValue()).ifPresent(val -> val.setUpdated(true)));
    }

    private void updateQuery(final QueryUpdates.QueryUpdate queryUpdate, final QueryDetailsDto cachedQuery) {
        // Empty statuses are ignored, and once the cached status is in FINISH_STATUSES only
        // another finish status can replace it. A late non-final status therefore cannot reopen a
        // finished query, while a move from one finish status to another still goes through.
        Optional.of(queryUpdate.getStatus())
                .filter(val -> !val.isEmpty())
                .filter(status -> !FINISH_STATUSES.contains(cachedQuery.getStatus()) || FINISH_STATUSES.contains(status))
                .ifPresent(cachedQuery::setStatus);
        // Times arrive as epoch seconds with 0 meaning not set, so a zero never clears an existing
        // run or finish time.
        Optional.of(queryUpdate.getRunAt())
                .filter(val -> val != 0)
                .ifPresent(val -> cachedQuery.setRunAt(Timestamp.from(Instant.ofEpochSecond(val))));
        Optional.of(queryUpdate.getFinishAt())
                .filter(val -> val != 0)
                .ifPresent(val -> cachedQuery.setFinishAt(Timestamp.from(Instant.ofEpochSecond(val))));
        Optional.of(queryUpdate.getPlanner())
                .filter(val -> !val.isEmpty())
                .ifPresent(cachedQuery::setPlanner);
        Optional.of(queryUpdate.getResourceGroup())
                .filter(val -> !val.isEmpty())
                .ifPresent(cachedQuery::setResourceGroup);
        // Plan text is replaced only while the view is not analyzed; an analyzed view keeps its
        // text.
        if (!cachedQuery.isAnalyzed()) {
            Optional.of(queryUpdate.getPlanText())
                    .filter(val -> !val.isEmpty())
                    .ifPresent(cachedQuery::setPlanText);
        }
        Optional.of(queryUpdate.getRootNodeId())
                .filter(val -> val != 0)
                .ifPresent(rootNodeId -> updateRootNodeFlags(cachedQuery, rootNodeId));
    }

    private void updatePlan(final Collection<QueryUpdates.Node> nodeList, final QueryDetailsDto cachedQuery) {
        if (cachedQuery.getPlan() == null) {
            cachedQuery.setPlan(new ArrayList<>());
        }
        // The id set drops nodes already in the plan and repeats within the batch, since add
        // returns false for an id already seen; the first node with a given id wins.
        Set<Integer> ids = cachedQuery.getPlan().stream().map(PlanUIDto::getId).collect(Collectors.toSet());
        cachedQuery.getPlan().addAll(nodeList.stream()
                .filter(node -> ids.add(node.getId()))
                .map(this::nodeCreateTransform)
                .collect(Collectors.toUnmodifiableList()));
    }

    /**
     * Cost comes from the node's total cost and nodeType from its type; root flag, timings,
     * metrics and progress are not set here but by the other update methods.
     */
    private PlanUIDto nodeCreateTransform(QueryUpdates.Node node) {
        return PlanUIDto.builder()
                .children(node.getChildrenList())
                .cost(node.getTotalCost())
                .estimatedTuples(node.getEstimatedTuples())
                .id(node.getId())
                .nodeType(node.getType())
                .operationKeys(node.getOperationKeys())
                .relation(node.getRelation())
                .state(node.getState())
                .schema(node.getSchema())
                .sliceId(node.getSliceId())
                .build();
    }

    private void updateRootNodeFlags(QueryDetailsDto cachedQuery, int rootNodeId) {
        if (cachedQuery.getPlan() == null) {
            return;
        }
        // Sets true on the node whose id equals rootNodeId and false on all others, so a new root
        // id clears the old one.
        cachedQuery.getPlan().forEach(plan -> plan.setRoot(rootNodeId == plan.getId()));
    }

    private void updateNode(final Collection<QueryUpdates.NodeUpdate> updates, final QueryDetailsDto cachedQuery) {
        if (cachedQuery.getPlan() == null) {
            return;
        }
        // toMap would throw on two nodes with the same id; updatePlan never adds a duplicate id.
        Map<Integer, PlanUIDto> cachedPlans = cachedQuery.getPlan().stream()
                .collect(Collectors.toMap(PlanUIDto::getId, Function.identity()));
        // Updates for ids not in the plan are dropped, and nodes already in a finished state are
        // frozen, so late updates cannot change their state or timings.
        updates.forEach(nodeUpdate ->
                Optional.ofNullable(cachedPlans.get(nodeUpdate.getId()))
                        .filter(cachedPlan -> !FINISHED_STATE.contains(NodeState.fromValue(cachedPlan.getState())))
                        .ifPresent(plan -> {
                            plan.setState(nodeUpdate.getState());
                            // Start and finish arrive in seconds and are stored in milliseconds; a
                            // zero start keeps any earlier start time.
                            if (nodeUpdate.getNodeStart() != 0) {
                                plan.setStartTime(nodeUpdate.getNodeStart() * 1000);
                            }
                            // Needs a positive start, new or earlier, and a positive finish: start
                            // 100 s is stored as 100000, and finish 103 gives 103000 - 100000 =
                            // 3000 ms.
                            Optional<Long> executionTime =
                                    Optional.ofNullable(plan.getStartTime())
                                            .filter(startTime -> startTime > 0 && nodeUpdate.getNodeFinish() > 0)
                                            .map(startTime -> nodeUpdate.getNodeFinish() * 1000 - startTime);
                            executionTime.ifPresent(plan::setExecutionTime);
                            // The ratio is set only when an execution time was computed, and it is
                            // derived from that time and the query's run and finish times.
                            executionTime
                                    .map(nodeExecutionTime ->
                                            UITransformers.getNodeExecutionTimeRatio(
                                                    nodeExecutionTime,
                                                    cachedQuery.getRunAt(),
                                                    cachedQuery.getFinishAt()
                                            )
                                    )
                                    .ifPresent(plan::setExecutionTimeRatio);
                        })
        );
    }

    private void updateNodeMetric(final Collection<QueryUpdates.NodeMetric> updates, final QueryDetailsDto cachedQuery) {
        if (cachedQuery.getPlan() == null) {
            return;
        }
        // Each metric goes to every plan node with its node id, and the node's totals are then
        // recomputed from its whole per-segment map, not just from this metric.
        updates.forEach(metric -> cachedQuery.getPlan().stream()
                .filter(plan -> metric.getNodeId() == plan.getId())
                .forEach(plan -> {
                    updatePlanMetrics(plan, metric);
                    long[] tupleCounts = plan.getMetrics().values().stream()
                            .filter(Objects::nonNull)
                            .mapToLong(val -> val)
                            .toArray();
                    // The sum counts every segment, including the entry keyed -1, while the skew
                    // below uses only the other segments and stays null for nodes with an empty
                    // relation.
                    long tuplesCountSum = LongStream.of(tupleCounts).sum();
                    long[] filteredTupleCounts = plan.getMetrics().entrySet().stream()
                            .filter(entry -> entry.getKey() != -1)
                            .mapToLong(Map.Entry::getValue)
                            .toArray();
                    plan.setSkew(plan.getRelation().isEmpty() ? null : UITransformers.getFormattedSkew(filteredTupleCounts));
                    plan.setTuplesCount(tuplesCountSum);
                    plan.setProgress(Utils.getPlanProgress(tuplesCountSum, plan.getEstimatedTuples()));
                })
        );
        // Overall progress is refreshed only here, when a batch carries metrics for this query,
        // and an empty plan leaves the previous value untouched.
        Collection<PlanUIDto> plans = cachedQuery.getPlan();
        if (!plans.isEmpty()) {
            // Progress is 1 once the query has a finish time. Otherwise it is the cost share of
            // finished nodes. For example, costs 10, 30 and 60 with the first two finished give
            // 0.4; nodes without any cost give null.
            Double overallProgress = Optional.ofNullable(cachedQuery.getFinishAt()).map(val -> 1d).orElseGet(() -> {
                double sumNodeProgress = cachedQuery.getPlan().stream()
                        .filter(dto -> NodeState.FINISHED.name().equalsIgnoreCase(dto.getState()))
                        .mapToDouble(PlanUIDto::getCost)
                        .sum();
                double totalCost = cachedQuery.getPlan().stream().mapToDouble(PlanUIDto::getCost).sum();
                return totalCost == 0 ? null : sumNodeProgress / totalCost;
            });
            cachedQuery.setOverallProgress(overallProgress);
        }
    }

    private void updatePlanMetrics(final PlanUIDto plan, final QueryUpdates.NodeMetric metric) {
        // Keeps the largest tuple count per segment: with 50 stored for segment 2, a report of 40
        // is ignored and 70 replaces it; a segment seen for the first time is stored as reported.
        Optional.ofNullable(plan.getMetrics().get(metric.getSegId()))
                .ifPresentOrElse(planMetric -> {
                    if (planMetric < metric.getTuplesCount()) {
                        plan.getMetrics().remove(metric.getSegId());
                        plan.getMetrics().put(metric.getSegId(), metric.getTuplesCount());
                    }
                }, () -> plan.getMetrics().put(metric.getSegId(), metric.getTuplesCount()));
    }

    private void updateQueryError(final Collection<QueryUpdates.QueryError> updates, final QueryDetailsDto cachedQuery) {
        // Only the first error is kept: nothing changes once the view has one, and from this batch
        // only the first error with slice id 0, in list order, is taken.
        if (cachedQuery.getError() == null) {
            updates.stream()
                    .filter(error -> error.getSliceId() == 0)
                    .findFirst()
                    .map(error -> QueryErrorUIDto.builder()
                            .message(error.getMessage())
                            .segId(error.getSegId())
                            .sliceId(error.getSliceId())
                            .build()
                    )
                    .ifPresent(cachedQuery::setError);
        }
    }

    private void updateResourceGroups(final Collection<QueryUpdates.QueryResourceGroupUpdate> updates,
                                      final QueryDetailsDto cachedQuery) {
        // Takes any update with the view's cluster id and pid; if several match, findAny does not
        // fix which one wins.
        if(!updates.isEmpty()) {
            updates.stream()
                    .filter(update -> cachedQuery.getCluster().getId() == update.getCluster()
                            && cachedQuery.getPid() == update.getPid())
                    .findAny()
                    .map(QueryUpdates.QueryResourceGroupUpdate::getResourceGroup)
                    .ifPresent(cachedQuery::setResourceGroup);
        }
    }
}
