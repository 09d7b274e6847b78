/*
 * Builds the filter for the live query monitor on behalf of the logged-in user. create captures
 * the user and the criteria and returns a provider. Given a criteria builder and root, the
 * provider gathers a default active-status restriction, the shared query predicates and the
 * cluster predicates for that user. Unlike the history filter, it adds no time range and no node
 * subquery.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.factory.QueryPredicateFactory;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class QueryMonitorCriteriaPredicateFactory implements CriteriaPredicateFactory<LoggedUserWrapper<QueryMonitorCriteriaDto>,
        QueryEntityWithMetrics> {

    /**
     * Holds the names of the active statuses, used for the default status restriction. The list is
     * built once and cannot be modified.
     */
    private static final Collection<String> ACTIVE_STATUSES = QueryStatus.ACTIVE
            .stream().map(Enum::name).collect(Collectors.toUnmodifiableList());

    private final ClusterPredicateFactory clusterPredicateFactory;
    private final QueryPredicateFactory queryPredicateFactory;

    @Override
    public PredicateProvider<QueryEntityWithMetrics> create(final LoggedUserWrapper<QueryMonitorCriteriaDto> input) {

        final UserDetails loggedUser = input.getLoggedUser();
        final QueryMonitorCriteriaDto criteriaDto = input.getItem();
        return (criteriaBuilder, root) -> {

            List<Predicate> predicates = new ArrayList<>();
            // The monitor restricts rows to active queries only when no statuses are requested. If
            // the list is non-empty, this class adds no status predicate.
            if (criteriaDto.getStatuses() == null || criteriaDto.getStatuses().isEmpty()) {
                predicates.add(root.get("status")
                        .in(QueryMonitorCriteriaPredicateFactory.ACTIVE_STATUSES));
            }
            predicates.addAll(queryPredicateFactory.create(criteriaBuilder, root, criteriaDto));
            // Cluster predicates combine the logged user with the requested clusters, which may be
            // null or empty. The cluster factory decides how those cases behave.
            predicates.addAll(clusterPredicateFactory.create(loggedUser, criteriaBuilder,
                    root, criteriaDto.getClusters()));

            return predicates;
        };
    }
}
