/*
 * Builds the filter for searches over finished-query history on behalf of the logged-in user.
 * create reads the user and the criteria once and returns a provider. Given a criteria builder and
 * root, the provider collects predicates in a fixed sequence: a default finished-status
 * restriction, the shared query and cluster predicates, an optional finishAt range, and an
 * optional EXISTS test against node rows. getRelationCondition supplies the conditions for that
 * EXISTS test and ties each node row to the outer query row by queryId.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.NodeEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryHistoryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.factory.QueryPredicateFactory;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class QueryHistoryCriteriaPredicateFactory implements CriteriaPredicateFactory<LoggedUserWrapper<QueryHistoryCriteriaDto>,
        QueryHistoryEntityWithMetrics> {

    /**
     * Holds the names of the finished statuses, which are matched against the status attribute
     * with in(). The list is built once and cannot be modified.
     */
    private static final Collection<String> FINISH_STATUSES = QueryStatus.FINISHED
            .stream().map(Enum::name).collect(Collectors.toUnmodifiableList());

    private final ClusterPredicateFactory clusterPredicateFactory;
    private final QueryPredicateFactory queryPredicateFactory;

    @Override
    public PredicateProvider<QueryHistoryEntityWithMetrics> create(final LoggedUserWrapper<QueryHistoryCriteriaDto> input) {
        final UserDetails loggedUser = input.getLoggedUser();
        final QueryHistoryCriteriaDto criteriaDto = input.getItem();
        // The lambda captures the user and the criteria. No predicate exists until the caller
        // invokes it with a builder and root, and each call builds a new list.
        return (criteriaBuilder, root) -> {

            List<Predicate> predicates = new ArrayList<>();
            // When no statuses are requested, history falls back to finished queries only. A
            // non-empty statuses list skips this default, and this class then adds no status
            // predicate of its own.
            if (criteriaDto.getStatuses() == null || criteriaDto.getStatuses().isEmpty()) {
                predicates.add(root.get("status")
                        .in(FINISH_STATUSES));
            }

            predicates.addAll(queryPredicateFactory.create(criteriaBuilder, root, criteriaDto));

            // Cluster predicates depend on both the logged user and the requested clusters, which
            // may be null or empty. How those cases are handled is up to the cluster factory.
            predicates.addAll(clusterPredicateFactory.create(loggedUser, criteriaBuilder,
                    root, criteriaDto.getClusters()));

            // getTimePredicate returns an Optional, so nothing is added when it yields no
            // predicate for the given finishAt range.
            CriteriaPredicateFactoryUtils.getTimePredicate(criteriaBuilder, root.get("finishAt"),
                    criteriaDto.getFinishAtRange())
                    .ifPresent(predicates::add);

            // The node subquery is built only when schema or relation is given. With both null, no
            // EXISTS test is added.
            if (criteriaDto.getSchema() != null || criteriaDto.getRelation() != null) {
                final CriteriaQuery<QueryHistoryEntityWithMetrics> query = criteriaBuilder
                        .createQuery(QueryHistoryEntityWithMetrics.class);
                final Subquery<NodeEntity> nodeSubQuery = query.subquery(NodeEntity.class);
                final Root<NodeEntity> nodeRootSubQuery = nodeSubQuery.from(NodeEntity.class);
                nodeSubQuery.select(nodeRootSubQuery)
                        .where(criteriaBuilder.and(getRelationCondition(criteriaDto, criteriaBuilder, root, nodeRootSubQuery)));

                // A history row matches when at least one node row with the same queryId meets
                // every schema and relation condition given.
                predicates.add(criteriaBuilder.exists(nodeSubQuery));
            }

            return predicates;
        };
    }

    /**
     * Always returns the queryId correlation first, then one equality for each non-null filter.
     * For example, with schema "public" and relation null the array holds two predicates: the
     * queryId match and schema equal to "public".
     */
    private Predicate[] getRelationCondition(final QueryHistoryCriteriaDto criteriaDto,
                                             final CriteriaBuilder criteriaBuilder,
                                             final Root<QueryHistoryEntityWithMetrics> root,
                                             final Root<NodeEntity> rootSubQuery) {
        final ArrayList<Predicate> predicates = new ArrayList<>();
        predicates.add(criteriaBuilder.equal(rootSubQuery.get("queryId"), root.get("queryId")));
        if (criteriaDto.getSchema() != null) {
            predicates.add(criteriaBuilder.equal(rootSubQuery.get("schema"), criteriaDto.getSchema()));
        }
        if (criteriaDto.getRelation() != null) {
            predicates.add(criteriaBuilder.equal(rootSubQuery.get("relation"), criteriaDto.getRelation()));
        }

        return predicates.toArray(new Predicate[0]);
    }

}
