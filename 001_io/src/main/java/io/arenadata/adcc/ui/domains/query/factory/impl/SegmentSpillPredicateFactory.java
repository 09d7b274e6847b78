/*
 * Builds the filter for the per-segment spill metrics of one query. create takes the query id and
 * the criteria from the same wrapper item. It returns a provider that always matches the query id
 * and adds a segment match when segId is set.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentSpillMetricEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSpillMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class SegmentSpillPredicateFactory
        implements CriteriaPredicateFactory<LoggedUserWrapper<SegmentSpillMetricsCriteriaDto>, SegmentSpillMetricEntity> {

    @Override
    public PredicateProvider<SegmentSpillMetricEntity> create(LoggedUserWrapper<SegmentSpillMetricsCriteriaDto> input) {

        // The query id is copied when create runs. segId, however, is read from the item each time
        // the provider runs.
        final long queryId = input.getItem().getQueryId();
        final SegmentSpillMetricsCriteriaDto criteriaDto = input.getItem();

        return (criteriaBuilder, root) -> {

            List<Predicate> predicates = new ArrayList<>();
            predicates.add(criteriaBuilder.equal(root.get("queryId"), queryId));

            // A null segId keeps spill rows from all segments of the query.
            Optional.ofNullable(criteriaDto.getSegId()).ifPresent(segmentId ->
                    predicates.add(criteriaBuilder.equal(root.get("segId"), segmentId)));

            return predicates;
        };
    }
}
