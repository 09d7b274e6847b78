/*
 * Reads and removes the sessions of a cluster. Listing goes through CriteriaSearchExecutor with a
 * provider that always restricts rows to the cluster. Counting, single lookup and deletion are
 * JPQL on ClusterSessionV6Entity, matched by cluster id and session id. Only remove writes, and
 * only remove is transactional.
 */
package io.arenadata.adcc.querydb.sessions;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.v6.ClusterSessionV6Entity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Tuple;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class ClusterSessionDaoImpl implements ClusterSessionDao {
    /**
     * Runs the listing search; the caller's entity class, paging and sort are passed to it
     * unchanged.
     */
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    @Override
    public Collection<ClusterSessionEntity> getSessions(final int clusterId,
                                                        final CriteriaDto<ClusterSessionEntity> criteria) {
        // The cluster restriction is added here, whatever the criteria's own predicates are.
        final PredicateProvider<ClusterSessionEntity> ofCluster = (criteriaBuilder, root) -> {
            final List<Predicate> predicates = new ArrayList<>();
            // The cluster predicate comes first and the caller's predicates are appended. The
            // executor joins them with AND, so no caller predicate can widen the result beyond
            // this cluster.
            predicates.add(criteriaBuilder.equal(root.get("clusterId"), clusterId));
            // A null provider leaves only the cluster filter. A
            // NotAllowedMissingPredicatesException from the caller's provider passes through this
            // lambda, and the executor then returns an empty list.
            Optional.ofNullable(criteria.getPredicateProvider())
                    .ifPresent(provider -> predicates.addAll(provider.getPredicates(criteriaBuilder, root)));
            return predicates;
        };
        // CriteriaDto is immutable, so a new one is built in which only the provider is swapped.
        return searchExecutor.execute(new CriteriaDto<>(criteria.getEntityClass(), ofCluster,
                criteria.getOffset(), criteria.getLimit(), criteria.getSortColumn(), criteria.getSortDirection()));
    }

    @Override
    public Map<ClusterSessionState, Integer> countSessions(final int clusterId) {
        // GROUP BY yields each state once, so toMap never meets a duplicate key. count returns a
        // Long, which is narrowed with intValue. For example, two rows in one state and one row in
        // another give two entries, 2 and 1.
        return entityManager.createQuery(
                        "SELECT s.state AS state, count(s) AS sessions FROM ClusterSessionV6Entity s "
                                + "WHERE s.clusterId = :clusterId GROUP BY s.state", Tuple.class)
                .setParameter("clusterId", clusterId)
                .getResultStream()
                .collect(Collectors.toMap(
                        tuple -> tuple.get("state", ClusterSessionState.class),
                        tuple -> tuple.get("sessions", Long.class).intValue()));
    }

    @Override
    public ClusterSessionEntity getSession(final int clusterId, final int sessionId) {
        // findFirst with orElse(null) turns an absent session into null, where getSingleResult
        // would throw NoResultException.
        return entityManager.createQuery(
                        "SELECT s FROM ClusterSessionV6Entity s WHERE s.clusterId = :clusterId AND s.sessionId = :sessionId",
                        ClusterSessionV6Entity.class)
                .setParameter("clusterId", clusterId)
                .setParameter("sessionId", sessionId)
                .getResultStream()
                .findFirst()
                .orElse(null);
    }

    /**
     * Only the two key fields of the given session are used, and a delete that matches no row is
     * not reported.
     */
    @Override
    @Transactional
    public void remove(final ClusterSessionEntity session) {
        // A bulk delete by key works whether or not the entity is managed in this context.
        entityManager.createQuery(
                        "DELETE FROM ClusterSessionV6Entity s WHERE s.clusterId = :clusterId AND s.sessionId = :sessionId")
                .setParameter("clusterId", session.getClusterId())
                .setParameter("sessionId", session.getSessionId())
                .executeUpdate();
    }
}
