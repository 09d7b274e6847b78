/*
 * Builds the filter for the wait events of one session on one cluster. The provider always pins
 * the cluster, the session id and the set of ccnt values. It then adds an event-name pattern, a
 * segment id and a wait status, each only when that value is set. For operations whose status is a
 * finished one, it also keeps only events from the criteria start time onward.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.waitevent.WaitEventEntity;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class QueryWaitEventPredicateFactory implements CriteriaPredicateFactory<WaitEventCriteriaDto, WaitEventEntity> {

    /**
     * Names of the finished query statuses, compared against the operation status in the criteria.
     */
    private static final Collection<String> FINISHED_QUERY_STATUSES = QueryStatus.FINISHED
            .stream().map(Enum::name).toList();

    @Override
    public PredicateProvider<WaitEventEntity> create(WaitEventCriteriaDto waitEventCriteriaDto) {

        return (criteriaBuilder, root) -> {
            List<Predicate> predicates = new ArrayList<>();
            predicates.add(criteriaBuilder.equal(root.get("cluster"), waitEventCriteriaDto.getClusterId()));
            predicates.add(criteriaBuilder.equal(root.get("sessionId"), waitEventCriteriaDto.getSessionId()));
            // A row matches only when its ccnt appears in the given list.
            predicates.add(root.get("ccnt").in(waitEventCriteriaDto.getCcntList()));

            // Lower-cases the event column and matches it against the pattern built from the
            // requested text, with backslash as the escape character.
            if (waitEventCriteriaDto.getEvent() != null)
                predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get("event")),
                        SqlLikePatternUtil.toLikePattern(waitEventCriteriaDto.getEvent()), '\\'));

            if (waitEventCriteriaDto.getSegId() != null)
                predicates.add(criteriaBuilder.equal(root.get("segId"), waitEventCriteriaDto.getSegId()));

            if (waitEventCriteriaDto.getWaitStatus() != null)
                predicates.add(criteriaBuilder.equal(root.get("status"), waitEventCriteriaDto.getWaitStatus()));

            // The start-time lower bound applies only to finished operations. For any other
            // operation status, events are not bounded by startTime.
            if (FINISHED_QUERY_STATUSES.contains(waitEventCriteriaDto.getOperationStatus()))
                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get("startTime"),
                        waitEventCriteriaDto.getStartTime()));

            return predicates;
        };
    }
}
