/*
 * Builds the filter for a transaction's per-segment metric rows. The transaction id is always
 * required, while segment id and hostname are optional. The id and the UI criteria are taken from
 * the wrapped DTO before the lambda is returned.
 */
package io.arenadata.adcc.ui.domains.transaction.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.transaction.dao.dto.SegmentSystemMetricsCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.SegmentTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static io.arenadata.adcc.common.util.SqlLikePatternUtil.toLikePattern;

import org.springframework.stereotype.Component;

@Component
public class TransactionSegmentMetricsPredicateFactory
        implements CriteriaPredicateFactory<LoggedUserWrapper<SegmentSystemMetricsCriteriaDto>,
                SegmentTransactionMetricEntity> {

    @Override
    public PredicateProvider<SegmentTransactionMetricEntity> create(
            LoggedUserWrapper<SegmentSystemMetricsCriteriaDto> input
    ) {
        // The transaction id is held as a primitive long, and both values are captured for later
        // invocations of the provider.
        final long transactionId = input.getItem().getTransactionId();
        final SegmentSystemMetricsCriteriaUiDto criteriaDto = input.getItem().getDto();
        return (criteriaBuilder, root) -> {
            final List<Predicate> predicates = new ArrayList<>();

            // This predicate is always present, so results never mix rows from different
            // transactions.
            predicates.add(
                    criteriaBuilder.equal(
                            root.get("transactionId"),
                            transactionId
                    )
            );

            // segId is matched exactly when a segment id is given.
            Optional.ofNullable(criteriaDto.getSegmentId())
                    .ifPresent(segId -> predicates.add(
                            criteriaBuilder.equal(
                                    root.get("segId"),
                                    segId
                            )
                    ));

            // The stored hostname is lowercased and matched with the pattern from toLikePattern,
            // using backslash as the escape character.
            Optional.ofNullable(criteriaDto.getHostname())
                    .ifPresent(hostname -> predicates.add(
                            criteriaBuilder.like(
                                    criteriaBuilder.lower(root.get("hostname")),
                                    toLikePattern(hostname),
                                    '\\'
                            )
                    ));

            return predicates;
        };
    }
}
