/*
 * Data access contract behind the query screens: it lists current and historical queries with
 * metrics, counts them, loads single queries with details, nodes and cluster metrics, lists
 * per-segment system and spill metrics, and counts queries per database. Filtering is passed in as
 * a PredicateProvider typed to the entity being read, alongside table or segment criteria objects.
 */
package io.arenadata.adcc.ui.domains.query.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.query.dao.dto.QueryCounterDaoDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.NodeEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryDetailsEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryHistoryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentQueryMetricEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentSpillMetricEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSpillMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface QueryUIDao {

    /**
     * Pairs table criteria with a predicate over the same entity type that getCount accepts, so a
     * list and its total can share one predicate.
     */
    Collection<QueryEntityWithMetrics> getQueries(final TableCriteriaDto criteria, PredicateProvider<QueryEntityWithMetrics> QueryPredicateProvider);

    Collection<QueryHistoryEntityWithMetrics> getHistoryQueries(final TableCriteriaDto criteria, PredicateProvider<QueryHistoryEntityWithMetrics> predicateProvider);

    QueryEntity getQuery(final long queryId);

    /**
     * Takes no TableCriteriaDto, so the count cannot depend on the paging or sorting carried
     * there.
     */
    Long getCount(final PredicateProvider<QueryEntityWithMetrics> queryPredicateProvider);

    QueryDetailsEntity getQueryDetails(final long id);

    /**
     * Takes one database name in addition to the allowed set, unlike getCountersByAllowedDbNames,
     * which receives the allowed set alone.
     */
    Collection<QueryCounterDaoDto> getSelfCounters(final String dbName, final Set<ClusterDatabasesDto> allowedDbs);

    Collection<QueryCounterDaoDto> getCountersByAllowedDbNames(final Set<ClusterDatabasesDto> allowedDbs);

    Collection<SegmentQueryMetricEntity> listSegmentQueryMetrics(SegmentSystemMetricsCriteriaUiDto criteria, PredicateProvider<SegmentQueryMetricEntity> segmentSystemMetricsPredicate);

    Collection<SegmentSpillMetricEntity> listSegmentSpillMetrics(SegmentSpillMetricsCriteriaDto criteria, PredicateProvider<SegmentSpillMetricEntity> segmentSpillMetricsPredicate);

    ClusterQueryMetricEntity getClusterMetrics(final long queryId);

    Collection<NodeEntity> getQueryNodes(final long queryId);

    /**
     * Returns Optional, so a session and command pair with no recorded query yields an empty
     * result rather than a value.
     */
    Optional<Long> getLastIdBySession(final int sessionId, final int commandId);

    /**
     * Also returns Optional, leaving room for a query with no recorded finish time.
     */
    Optional<Timestamp> getFinishAtByQueryId(final long queryId);

}
