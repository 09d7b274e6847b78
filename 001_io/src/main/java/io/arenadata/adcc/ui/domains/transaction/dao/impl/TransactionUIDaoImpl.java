/*
 * Reads transaction data for the UI through JPA, using the injected EntityManager and
 * CriteriaSearchExecutor. Table listings go through the search executor: Transformers first
 * combines the table criteria with a caller-supplied PredicateProvider. Single lookups use
 * EntityManager.find, a JPQL query, a named query or a native SQL query. Status counters come from
 * a Criteria API group-by query. It keeps a transaction when it sits in any allowed
 * cluster/database pair, has one of the requested statuses and, optionally, the given username.
 * Statuses with no matching rows are filled in with zero.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.impl;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDatabasesDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionUIDao;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.ClusterTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.SegmentTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionIdCriteriaDto;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;
import jakarta.persistence.Tuple;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import static java.util.Objects.nonNull;
import static java.util.stream.Collectors.toMap;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class TransactionUIDaoImpl implements TransactionUIDao {
    /**
     * Alias of the count column: it names the count in the multiselect and reads it back from each
     * Tuple, so both uses must stay the same.
     */
    private static final String COUNT_PARAM_NAME = "count";
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    @Override
    public Collection<TransactionEntityWithMetrics> getTransactions(
            TableCriteriaDto tableCriteriaDto, PredicateProvider<TransactionEntityWithMetrics> predicateProvider) {
        // The executor runs whatever the built criteria holds, so all filtering for the listing
        // comes from the predicate provider passed in.
        val criteriaDto =
                Transformers.criteriaDto(
                        TransactionEntityWithMetrics.class, predicateProvider, tableCriteriaDto);
        return searchExecutor.execute(criteriaDto);
    }

    @Override
    public TransactionEntity getTransaction(long transactionId) {
        // EntityManager.find returns null when no transaction has this primary key, so callers
        // must handle null.
        return entityManager.find(TransactionEntity.class, transactionId);
    }

    @Override
    public Collection<SegmentTransactionMetricEntity> listSegmentMetrics(
            SegmentSystemMetricsCriteriaUiDto tableCriteriaDto,
            PredicateProvider<SegmentTransactionMetricEntity> predicateProvider) {
        val segmentCriteriaDto =
                Transformers.segmentSystemMetricsCriteriaDto(
                        SegmentTransactionMetricEntity.class, predicateProvider, tableCriteriaDto);
        return searchExecutor.execute(segmentCriteriaDto);
    }

    @Override
    public ClusterTransactionMetricEntity getClusterMetrics(long id) {
        try {
            // find yields null, not an exception, when no metric row has this id, so the method
            // returns null in that case.
            return entityManager.find(ClusterTransactionMetricEntity.class, id);
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public TransactionEntity get(TransactionIdCriteriaDto criteriaDto) {
        try {
            // The four values lxid, backendId, cluster and tmId together select one transaction.
            // No match makes getSingleResult throw NoResultException, which is rethrown as
            // IllegalArgumentException. Several matches would raise NonUniqueResultException,
            // which is not caught here.
            TypedQuery<TransactionEntity> query =
                    entityManager.createQuery(
                            "select e from TransactionEntity e where e.lxid =:lxid and e.backendId = :backendId and e.cluster = :cluster and e.tmId = :tmId",
                            TransactionEntity.class
                    );
            query.setParameter("lxid", criteriaDto.getLxId());
            query.setParameter("backendId", criteriaDto.getBackendId());
            query.setParameter("cluster", criteriaDto.getClusterId());
            query.setParameter("tmId", criteriaDto.getTmId());
            return query.getSingleResult();
        } catch (NoResultException e) {
            throw new IllegalArgumentException("Transaction isn't exist");
        }
    }

    @Override
    public Map<TransactionStatus, Integer> getSelfCountersByStatus(
            String username,
            Set<ClusterDatabasesDto> clusterDatabases,
            Set<TransactionStatus> statuses
    ) {
        // Same counting as the method below, but restricted to transactions of the given username.
        return getTransactionCounters(username, clusterDatabases, statuses);
    }

    @Override
    public Map<TransactionStatus, Integer> getTransactionCountersByAllowedDbNamesAndStatuses(
            final Set<ClusterDatabasesDto> clusterDatabases, Set<TransactionStatus> statuses
    ) {
        // A null username makes buildPredicate skip the username condition, so transactions of all
        // users are counted.
        return getTransactionCounters(null, clusterDatabases, statuses);
    }

    private Map<TransactionStatus, Integer> getTransactionCounters(
            String username,
            Set<ClusterDatabasesDto> clusterDatabases,
            Set<TransactionStatus> statuses
    ) {
        // Builds "select status, count(*) … group by status", which returns one tuple per status
        // present in the filtered rows.
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Tuple> criteria = criteriaBuilder.createQuery(Tuple.class);
        Root<TransactionEntity> root = criteria.from(TransactionEntity.class);
        criteria.multiselect(
                root.get("status").alias("status"),
                criteriaBuilder.count(root).alias(COUNT_PARAM_NAME)
        );
        criteria.groupBy(root.get("status"));

        List<Predicate> clusterDatabasesPredicates =
                getClusterDatabasesPredicate(root, criteriaBuilder, clusterDatabases);
        // No accessible databases: every requested status counts zero
        if (clusterDatabasesPredicates.isEmpty()) {
            // The database is not queried on this path. This happens when clusterDatabases is
            // empty or every cluster in it has an empty database set.
            return statuses.stream().collect(toMap(Function.identity(), v -> 0));
        }
        Predicate predicate =
                buildPredicate(root, criteriaBuilder, clusterDatabasesPredicates, statuses, username);
        criteria.where(predicate);
        TypedQuery<Tuple> query = entityManager.createQuery(criteria);
        return getTransactionStatuses(statuses, query);
    }

    private Predicate buildPredicate(
            Root<TransactionEntity> root,
            CriteriaBuilder cb,
            List<Predicate> clusterDatabasesPredicate,
            Set<TransactionStatus> statuses,
            String username
    ) {
        List<Predicate> predicates = new ArrayList<>();
        // The per-cluster predicates are OR-ed, so a row passes if it belongs to any allowed pair.
        // For example, cluster 1 with {a, b} and cluster 2 with {c} gives (cluster=1 AND database
        // IN (a,b)) OR (cluster=2 AND database IN (c)).
        predicates.add(cb.or(clusterDatabasesPredicate.toArray(new Predicate[0])));
        // Statuses are compared by their enum names, which matches the String read of the status
        // column in getTransactionStatuses.
        predicates.add(root.get("status").in(statuses.stream().map(TransactionStatus::name).toList()));
        if (nonNull(username)) {
            predicates.add(cb.equal(root.get("username"), username));
        }
        return cb.and(predicates.toArray(new Predicate[0]));
    }

    private Map<TransactionStatus, Integer> getTransactionStatuses(
            Set<TransactionStatus> statuses, TypedQuery<Tuple> dbQuery
    ) {
        // Each status string is turned back with TransactionStatus.valueOf, which throws
        // IllegalArgumentException for a name that is not a constant. The Long count is narrowed
        // with intValue, so counts above Integer.MAX_VALUE wrap. The group-by yields one row per
        // status, so toMap sees no duplicate keys.
        List<Tuple> dbResult = dbQuery.getResultList();
        Map<TransactionStatus, Integer> result =
                dbResult.stream()
                        .collect(
                                toMap(
                                        tuple -> TransactionStatus.valueOf(tuple.get("status", String.class)),
                                        (tuple) -> tuple.get(COUNT_PARAM_NAME, Long.class).intValue())
                        );
        // Statuses absent from the result still get a zero counter
        statuses.stream()
                .filter(status -> !result.containsKey(status))
                .forEach(status -> result.put(status, 0));
        return result;
    }

    @Override
    public Optional<Timestamp> getEndTimeByTransactionId(long transactionId) {
        try {
            // setMaxResults(1) keeps getSingleResult from failing when the named query matches
            // several rows. A null end time becomes Optional.empty(), while no row at all becomes
            // IllegalArgumentException.
            return Optional.ofNullable(
                            entityManager
                                    .createNamedQuery(
                                            "TransactionEntity.getEndTimeByTransactionId", Timestamp.class)
                                    .setParameter("transactionId", transactionId)
                                    .setMaxResults(1)
                                    .getSingleResult())
                    .or(Optional::empty);
        } catch (NoResultException e) {
            throw new IllegalArgumentException("transaction isn't exist");
        }
    }

    @Override
    public Collection<Integer> getTransactionCcntCollection(
            int clusterId, int backendId, int lxid, int tmId
    ) {
        // Native SQL uses table and column names rather than entity fields. It returns the ccnt of
        // every adcc.query row that belongs to the transaction keyed by cluster, backend id, lxid
        // and tm id.
        String queryStr =
                "SELECT ccnt\n"
                        + "FROM adcc.query\n"
                        + "WHERE cluster = :clusterId\n"
                        + "  AND backend_id = :backendId\n"
                        + "  AND lxid = :lxid\n"
                        + "  AND tm_id = :tmId\n";

        Query query = entityManager.createNativeQuery(queryStr, Integer.class);
        query.setParameter("clusterId", clusterId);
        query.setParameter("backendId", backendId);
        query.setParameter("lxid", lxid);
        query.setParameter("tmId", tmId);
        return query.getResultList();
    }

    private List<Predicate> getClusterDatabasesPredicate(
            Root<TransactionEntity> root,
            CriteriaBuilder cb,
            Set<ClusterDatabasesDto> clusterDatabasesSet
    ) {
        // Clusters with an empty database set are dropped, so they grant no access. Each remaining
        // cluster yields one "cluster = id AND database IN (its databases)" predicate.
        return clusterDatabasesSet.stream()
                .filter(cluster -> !cluster.getDatabases().isEmpty())
                .map(
                        cluster -> {
                            Predicate clusterPredicate = cb.equal(root.get("cluster"), cluster.getId());
                            CriteriaBuilder.In<String> databasePredicate = cb.in(root.get("database"));
                            // Each database name is added as one value of the IN list.
                            cluster.getDatabases().forEach(databasePredicate::value);
                            return cb.and(clusterPredicate, databasePredicate);
                        })
                .toList();
    }
}
