/*
 * Turns the cluster list criteria into a PredicateProvider. The returned lambda runs when the
 * query is built, with its CriteriaBuilder and root. It reads the captured criteria DTO then and
 * returns zero, one or two predicates.
 */
package io.arenadata.adcc.ui.domains.cluster.factory.impl;

import io.arenadata.adcc.common.enums.cluster.ClusterMonitoringTypeColumnName;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterConnectionExtendedCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.CLUSTER_ARCHIVED;
import static io.arenadata.adcc.ui.common.utils.ParamNameConstants.CLUSTER_NAME;

/**
 * Filter of the cluster list: a partial, case insensitive name and the monitoring state (ACTIVE
 * for clusters not archived, ARCHIVED for archived ones). Without criteria every cluster matches.
 */
@Component
public class ClusterConnectionExtendedPredicateFactory
        implements CriteriaPredicateFactory<ClusterConnectionExtendedCriteriaDto, ClusterEntity> {

    @Override
    public PredicateProvider<ClusterEntity> create(final ClusterConnectionExtendedCriteriaDto criteriaDto) {
        // The DTO is read each time the lambda runs, not when create is called.
        return (criteriaBuilder, root) -> {
            List<Predicate> predicates = new ArrayList<>();
            // A null or blank name adds no predicate; for example "  " is skipped, while "prim"
            // adds a case-insensitive match on the name column.
            Optional.ofNullable(criteriaDto.getClusterName())
                    .filter(value -> !value.isBlank())
                    .ifPresent(value -> predicates.add(
                            CriteriaPredicateFactoryUtils.getILikePredicate(criteriaBuilder, root.get(CLUSTER_NAME), value)));
            // The enum becomes a boolean for the archived column. ARCHIVED matches archived =
            // true, and any other non-null type matches archived = false.
            Optional.ofNullable(criteriaDto.getMonitoringType())
                    .ifPresent(type -> predicates.add(criteriaBuilder.equal(root.get(CLUSTER_ARCHIVED),
                            type == ClusterMonitoringTypeColumnName.ARCHIVED)));
            // An empty list when neither criterion is set, which leaves the query unfiltered.
            return predicates;
        };
    }
}
