/*
 * Reads query monitoring data from the Query database through JPA. Every public method runs its
 * work inside executeWithExceptionHandling from DatabaseUnavailableExceptionHandler, so database
 * access failures pass through that interface's handling. Table listings are delegated to
 * CriteriaSearchExecutor, with search criteria assembled by Transformers from the table DTO and a
 * predicate provider. Single rows come from EntityManager.find or from named and JPQL queries. The
 * running and queued counters are built with the Criteria API from per-cluster database filters,
 * plus an optional username filter.
 */
package io.arenadata.adcc.ui.domains.query.dao.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.common.exception.NotAllowedMissingPredicatesException;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.dao.DatabaseUnavailableExceptionHandler;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.query.dao.QueryUIDao;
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

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Tuple;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@RequiredArgsConstructor
public class QueryUIDaoImpl implements QueryUIDao, DatabaseUnavailableExceptionHandler {

    /**
     * Label passed with every call to executeWithExceptionHandling to identify this database to
     * the handler.
     */
    private static final String QUERY_DATABASE_NAME = "Query";

    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    /**
     * Transformers merges the table criteria and the caller's predicates into one search over
     * QueryEntityWithMetrics, and the search executor runs it.
     */
    @Override
    public Collection<QueryEntityWithMetrics> getQueries(TableCriteriaDto criteria, PredicateProvider<QueryEntityWithMetrics> predicateProvider) {
        return executeWithExceptionHandling(() ->
            searchExecutor.execute(Transformers.queriesCriteriaDto(QueryEntityWithMetrics.class, predicateProvider, criteria)),
            QUERY_DATABASE_NAME
        );
    }

    /**
     * Same flow as getQueries, but over QueryHistoryEntityWithMetrics.
     */
    @Override
    public Collection<QueryHistoryEntityWithMetrics> getHistoryQueries(TableCriteriaDto criteria, PredicateProvider<QueryHistoryEntityWithMetrics> predicateProvider) {
        return executeWithExceptionHandling(() ->
            searchExecutor.execute(Transformers.queriesCriteriaDto(QueryHistoryEntityWithMetrics.class, predicateProvider, criteria)),
            QUERY_DATABASE_NAME
        );
    }

    /**
     * Primary-key lookup. EntityManager.find returns null when no row has this id, so callers get
     * null rather than an exception.
     */
    @Override
    public QueryEntity getQuery(long id) {
        return executeWithExceptionHandling(() ->
            entityManager.find(QueryEntity.class, id), QUERY_DATABASE_NAME
        );
    }

    @Override
    public Long getCount(PredicateProvider<QueryEntityWithMetrics> predicateProvider) {
        return executeWithExceptionHandling(() -> {
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<Long> criteria = criteriaBuilder.createQuery(Long.class);
            Root<QueryEntityWithMetrics> root = criteria.from(QueryEntityWithMetrics.class);
            // Selects COUNT over QueryEntityWithMetrics. With a null provider no where clause is
            // set, so every row is counted.
            criteria.select(criteriaBuilder.count(root));
            try {
                // Building the predicates may throw NotAllowedMissingPredicatesException when
                // required filters are absent. That case is logged at trace level and reported as
                // a count of zero instead of counting the whole table.
                Optional
                    .ofNullable(predicateProvider)
                    .map(factory -> factory.getPredicates(criteriaBuilder, root).toArray(new Predicate[0]))
                    .ifPresent(criteria::where);

                return entityManager.createQuery(criteria).getSingleResult();
            } catch (NotAllowedMissingPredicatesException e) {
                log.trace("Predicates is missing for [QueryDao.getCount] query");
                return 0L;
            }
        }, QUERY_DATABASE_NAME);
    }

    /**
     * Same lookup as getQuery, but for QueryDetailsEntity; a missing id gives null.
     */
    @Override
    public QueryDetailsEntity getQueryDetails(long id) {
        return executeWithExceptionHandling(() ->
            entityManager.find(QueryDetailsEntity.class, id), QUERY_DATABASE_NAME
        );
    }

    /**
     * Passing the username restricts the counters to that user's running and queued queries in the
     * allowed cluster databases.
     */
    @Override
    public Collection<QueryCounterDaoDto> getSelfCounters(String username, Set<ClusterDatabasesDto> clusterDatabases) {
        return getCounters(username, clusterDatabases);
    }

    /**
     * A null username drops the user filter, so queries from every user in the allowed cluster
     * databases are included.
     */
    @Override
    public Collection<QueryCounterDaoDto> getCountersByAllowedDbNames(Set<ClusterDatabasesDto> clusterDatabases) {
        return getCounters(null, clusterDatabases);
    }

    /**
     * Segment query metrics use the segment system-metrics criteria transformer rather than the
     * generic one.
     */
    @Override
    public Collection<SegmentQueryMetricEntity> listSegmentQueryMetrics(final SegmentSystemMetricsCriteriaUiDto tableCriteriaDto,
            final PredicateProvider<SegmentQueryMetricEntity> predicateProvider) {
        return executeWithExceptionHandling(() ->
                searchExecutor.execute(Transformers.segmentSystemMetricsCriteriaDto(SegmentQueryMetricEntity.class, predicateProvider, tableCriteriaDto)),
                QUERY_DATABASE_NAME
        );
    }

    /**
     * Spill metrics use the generic criteriaDto transformer over SegmentSpillMetricEntity.
     */
    @Override
    public Collection<SegmentSpillMetricEntity> listSegmentSpillMetrics(SegmentSpillMetricsCriteriaDto tableCriteriaDto,
                                                                        PredicateProvider<SegmentSpillMetricEntity> predicateProvider) {
        return executeWithExceptionHandling(() ->
                searchExecutor.execute(Transformers.criteriaDto(SegmentSpillMetricEntity.class, predicateProvider, tableCriteriaDto)),
                QUERY_DATABASE_NAME
        );
    }

    @Override
    public ClusterQueryMetricEntity getClusterMetrics(long id) {
        // A missing row yields null. find already returns null in that case, and the catch maps
        // any NoResultException to the same result.
        return executeWithExceptionHandling(() -> {
            try {
                return entityManager.find(ClusterQueryMetricEntity.class, id);
            } catch (NoResultException e) {
                return null;
            }
        }, QUERY_DATABASE_NAME);
    }

    @Override
    public Collection<NodeEntity> getQueryNodes(long id) {
        return executeWithExceptionHandling(() -> {
            // A row whose relation is an empty string fails the comparison. Under SQL comparison
            // rules, a row with a null relation also fails it, so both kinds are left out. An
            // unknown id gives an empty list.
            TypedQuery<NodeEntity> query = entityManager.createQuery("SELECT e FROM NodeEntity e WHERE e.queryId = :queryid and e.relation <> ''", NodeEntity.class);
            query.setParameter("queryid", id);
            return query.getResultList();
        }, QUERY_DATABASE_NAME);
    }

    @Override
    public Optional<Long> getLastIdBySession(int clusterId, int sessionId) {
        return executeWithExceptionHandling(() -> {
            try {

                // setMaxResults(1) makes getSingleResult return the first matching row instead of
                // failing when several rows match. No match gives an empty Optional.
                return Optional.of(entityManager
                        .createNamedQuery("QueryEntity.getIdBySession", Long.class)
                        .setParameter("clusterId", clusterId)
                        .setParameter("sessionId", sessionId)
                        .setMaxResults(1).getSingleResult()
                );
            } catch (NoResultException e) {
                return Optional.empty();
            }
        }, QUERY_DATABASE_NAME);
    }

    @Override
    public Optional<Timestamp> getFinishAtByQueryId(long queryId) {
        return executeWithExceptionHandling(() -> {
            try {
                // Separates an unknown query from one without a finish time. No row throws
                // IllegalArgumentException, while a row whose selected value is null gives an
                // empty Optional.
                return Optional.ofNullable(entityManager
                        .createNamedQuery("QueryEntity.getFinishAtByQueryId", Timestamp.class)
                        .setParameter("queryId", queryId)
                        .setMaxResults(1).getSingleResult()).or(Optional::empty);
            } catch (NoResultException e) {
                throw new IllegalArgumentException("query isn't exist");
            }
        }, QUERY_DATABASE_NAME);
    }

    /**
     * Fetches only label and status per matching query and maps each row to one
     * QueryCounterDaoDto; nothing is aggregated in the database.
     */
    private Collection<QueryCounterDaoDto> getCounters(String username, Set<ClusterDatabasesDto> clusterDatabases) {
        return executeWithExceptionHandling(() -> {
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<Tuple> criteria = criteriaBuilder.createQuery(Tuple.class);
            Root<QueryEntity> root = criteria.from(QueryEntity.class);
            criteria.multiselect(
                root.get("label").alias("label"),
                root.get("status").alias("status")
            );
            // Each entry in the list is one cluster's condition. They are OR-ed together later, so
            // a query is counted if it matches any allowed cluster.
            List<Predicate> clusterDatabasesPredicates = getClusterDatabasesPredicate(root, criteriaBuilder, clusterDatabases);
            // When no cluster has any allowed database, the query is skipped entirely and an empty
            // list is returned.
            if (clusterDatabasesPredicates.isEmpty()) {
                return Collections.emptyList();
            }
            Predicate predicate = buildPredicate(root, criteriaBuilder, clusterDatabasesPredicates, username);
            criteria.where(predicate);
            TypedQuery<Tuple> query = entityManager.createQuery(criteria);

            List<Tuple> results = query.getResultList();

            return results.stream()
                    .map(tuple -> new QueryCounterDaoDto(
                            tuple.get("label", String.class),
                            QueryStatus.valueOf(tuple.get("status", String.class))
                    ))
                    .toList();

        }, QUERY_DATABASE_NAME);
    }

    /**
     * Produces (cluster term 1 OR cluster term 2 ...) AND status IN ('RUNNING', 'QUEUED') [AND
     * username = given]. For example, two clusters and a username give three conjuncts, the first
     * an OR of two terms.
     */
    private Predicate buildPredicate(Root<QueryEntity> root, CriteriaBuilder cb, List<Predicate> clusterDatabasesPredicate, String username) {
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(cb.or(clusterDatabasesPredicate.toArray(new Predicate[0])));
        // Status is compared against enum names as strings, matching how getCounters reads the
        // column back as text.
        predicates.add(root.get("status").in(List.of(QueryStatus.RUNNING.name(), QueryStatus.QUEUED.name())));
        if (Objects.nonNull(username)) {
            predicates.add(cb.equal(root.get("username"), username));
        }

        return cb.and(predicates.toArray(new Predicate[0]));
    }

    /**
     * Builds one term per cluster that has databases: cluster equals the id AND database is in
     * that cluster's list. For example, cluster 1 with {a, b} and cluster 2 with {} yield the
     * single term cluster = 1 AND database IN (a, b).
     */
    private List<Predicate> getClusterDatabasesPredicate(Root<QueryEntity> root,
                                                         CriteriaBuilder cb,
                                                         Set<ClusterDatabasesDto> clusterDatabasesSet) {
        return clusterDatabasesSet.stream()
                .filter(d -> !d.getDatabases().isEmpty())
                .map(d -> {
                    Predicate clusterPredicate = cb.equal(root.get("cluster"), d.getId());
                    CriteriaBuilder.In<String> databasePredicate = cb.in(root.get("database"));
                    d.getDatabases().forEach(databasePredicate::value);
                    return cb.and(clusterPredicate, databasePredicate);
                }).toList();
    }

}
