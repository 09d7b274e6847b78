/*
 * Builds the wait-event filter for one session on one cluster. Cluster, session and a start-time
 * lower bound are always applied. The ccnt list, event pattern, segment and wait status are added
 * only when present. No logged-in user is involved, so no cluster-access predicates are added.
 */
package io.arenadata.adcc.ui.domains.transaction.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.waitevent.WaitEventEntity;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import static io.arenadata.adcc.common.util.SqlLikePatternUtil.toLikePattern;

import org.springframework.stereotype.Component;

@Component
public class TransactionWaitEventPredicateFactory implements CriteriaPredicateFactory<WaitEventCriteriaDto, WaitEventEntity> {
    @Override
    public PredicateProvider<WaitEventEntity> create(WaitEventCriteriaDto waitEventCriteriaDto) {
        return (criteriaBuilder, root) -> {
            List<Predicate> predicates = new ArrayList<>();

            // Cluster and session equalities are added unconditionally, whatever values the DTO
            // holds.
            predicates.add(criteriaBuilder.equal(root.get("cluster"), waitEventCriteriaDto.getClusterId()));

            predicates.add(criteriaBuilder.equal(root.get("sessionId"), waitEventCriteriaDto.getSessionId()));

            // The ccnt list must be non-null. An empty list means no ccnt filter rather than an
            // empty IN.
            if(!waitEventCriteriaDto.getCcntList().isEmpty()) {
                predicates.add(root.get("ccnt").in(waitEventCriteriaDto.getCcntList()));
            }

            if(waitEventCriteriaDto.getEvent() != null) {
                // The lowercased event name is matched with the toLikePattern result, using
                // backslash as the escape character.
                predicates.add(criteriaBuilder.like(
                        criteriaBuilder.lower(root.get("event")),
                        toLikePattern(waitEventCriteriaDto.getEvent()),
                        '\\'
                ));
            }

            if(waitEventCriteriaDto.getSegId() != null) {
                predicates.add(criteriaBuilder.equal(root.get("segId"), waitEventCriteriaDto.getSegId()));
            }

            if(waitEventCriteriaDto.getWaitStatus() != null) {
                predicates.add(criteriaBuilder.equal(root.get("status"), waitEventCriteriaDto.getWaitStatus()));
            }

            // Only events starting at or after the given start time are kept. There is no upper
            // bound.
            predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get("startTime"), waitEventCriteriaDto.getStartTime()));

            return predicates;
        };
    }
}
