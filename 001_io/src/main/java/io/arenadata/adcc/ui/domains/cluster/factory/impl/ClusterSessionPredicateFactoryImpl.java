/*
 * Turns a cluster id plus session-monitor criteria into a PredicateProvider for cluster session
 * entities. create only captures the two values. The returned lambda builds a fresh predicate list
 * each time it receives a CriteriaBuilder and root. The cluster id filter is always added. Every
 * other criterion adds predicates only when it is set, text fields through getILikePredicate and
 * tags through getJsonbTagsPredicates.
 */
package io.arenadata.adcc.ui.domains.cluster.factory.impl;

import io.arenadata.adcc.common.enums.dao.ClusterSessionState;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.sessions.ClusterSessionEntity;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.cluster.factory.dto.ClusterSessionPredicateWrapper;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionMonitorCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class ClusterSessionPredicateFactoryImpl implements CriteriaPredicateFactory<ClusterSessionPredicateWrapper, ClusterSessionEntity> {

    @Override
    public PredicateProvider<ClusterSessionEntity> create(ClusterSessionPredicateWrapper input) {
        int clusterId = input.getClusterId();
        // criteriaDto is dereferenced only inside the lambda, so a null value fails with
        // NullPointerException when the provider is applied, not here.
        ClusterSessionMonitorCriteriaDto criteriaDto = input.getCriteriaDto();
        // A new list per invocation lets the same provider be applied to several queries without
        // predicates piling up.
        return (criteriaBuilder, root) -> {
            // State text must match a ClusterSessionState constant name exactly, or valueOf throws
            // IllegalArgumentException. Blank username, query text and application name are
            // skipped like null. Session id and both waiting fields match any non-null value.
            List<Predicate> predicates = new ArrayList<>();
            // clusterId
            predicates.add(criteriaBuilder.equal(root.get("clusterId"), clusterId));
            // session id
            Optional.ofNullable(criteriaDto.getSessionId())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("sessionId"), value)));
            // state
            Optional.ofNullable(criteriaDto.getState())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("state"), ClusterSessionState.valueOf(value))));
            // username
            Optional.ofNullable(criteriaDto.getUsername())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get("username"), value))
                    );
            // queryText
            Optional.ofNullable(criteriaDto.getQueryText())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get("queryText"), value))
                    );
            // applicationName
            Optional.ofNullable(criteriaDto.getApplicationName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get("applicationName"), value))
                    );
            // tags
            Optional.ofNullable(criteriaDto.getTags())
                    .filter(tags -> !tags.isEmpty())
                    .ifPresent(tags -> predicates.addAll(
                            CriteriaPredicateFactoryUtils.getJsonbTagsPredicates(tags, criteriaBuilder, root)
                    ));
            // session start
            CriteriaPredicateFactoryUtils.getTimePredicate(criteriaBuilder, root.get("sessionStart"), criteriaDto.getSessionStartRange())
                    .ifPresent(predicates::add);
            // waiting reason
            Optional.ofNullable(criteriaDto.getWaitingReason())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("waitingReason"), value)));
            // waiting for session id
            Optional.ofNullable(criteriaDto.getWaitingForSessionId())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("waitingForSessionId"), value)));

            // One predicate per set criterion plus the cluster filter, except that tags and the
            // session start range may contribute through helpers. The caller decides how the list
            // is combined.
            return predicates;
        };
    }

}
