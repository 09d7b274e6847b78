/*
 * Builds the filter for the per-segment system metrics of one query. create reads the query id
 * from the wrapper's item and the UI filters from its nested dto. It then returns a provider that
 * always matches that query id and can narrow further by segment id and by a hostname pattern.
 */
package io.arenadata.adcc.ui.domains.query.factory.impl;

import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentQueryMetricEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class SegmentQueryMetricPredicateFactory
        implements CriteriaPredicateFactory<LoggedUserWrapper<SegmentSystemMetricsCriteriaDto>, SegmentQueryMetricEntity> {

    @Override
    public PredicateProvider<SegmentQueryMetricEntity> create(LoggedUserWrapper<SegmentSystemMetricsCriteriaDto> input) {

        // queryId is copied as a primitive when create runs. criteriaDto, by contrast, has its
        // getters called again each time the provider runs.
        final long queryId = input.getItem().getQueryId();
        final SegmentSystemMetricsCriteriaUiDto criteriaDto = input.getItem().getDto();
        return (criteriaBuilder, root) -> {

            List<Predicate> predicates = new ArrayList<>();
            predicates.add(criteriaBuilder.equal(root.get("queryId"), queryId));

            // A null segment id keeps rows from all segments of the query.
            Optional.ofNullable(criteriaDto.getSegmentId()).ifPresent(segmentId ->
                    predicates.add(criteriaBuilder.equal(root.get("segId"), segmentId)));

            // The hostname column is lower-cased and matched against the pattern built from the
            // given hostname, with backslash as the escape character.
            Optional.ofNullable(criteriaDto.getHostname()).ifPresent(hostname ->
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get("hostname")),
                            SqlLikePatternUtil.toLikePattern(hostname), '\\')));

            return predicates;
        };
    }
}
