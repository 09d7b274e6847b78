/*
 * Builds a JPA criteria filter for query groups from the caller and a criteria DTO. create returns
 * a lambda that captures its inputs. Each time that provider is applied, it gathers the
 * cluster-access predicates, an activity-window predicate on lastSubmitted, and optional sqlId and
 * query-text predicates, then returns the list for the caller to combine.
 */
package io.arenadata.adcc.ui.domains.querygroup.factory;

import io.arenadata.adcc.common.CommonConfiguration;
import io.arenadata.adcc.common.util.SqlLikePatternUtil;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.QueryGroupEntity;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import jakarta.persistence.criteria.Predicate;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class QueryGroupCriteriaPredicateFactory {

    /**
     * Supplies the predicates tied to the logged user and the requested clusters.
     */
    private final ClusterPredicateFactory clusterPredicateFactory;

    public PredicateProvider<QueryGroupEntity> create(LoggedUserWrapper<QueryGroupCriteriaDto> input, int activityThreshold, boolean isActiveGroup) {
        return (criteriaBuilder, root) -> {
            List<Predicate> predicates = new ArrayList<>();
            UserDetails loggedUser = input.getLoggedUser();
            QueryGroupCriteriaDto criteriaDto = input.getItem();

            predicates.addAll(clusterPredicateFactory.create(loggedUser, criteriaBuilder, root, criteriaDto.getClusters()));

            if (isActiveGroup) {
                // The cutoff is computed each time the lambda runs, not when create is called.
                // With activityThreshold 15 and the system clock at 12:00, the cutoff is 11:45: a
                // group submitted at 11:45 or later is active, and one submitted at 11:44 is
                // inactive.
                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get("lastSubmitted"), Timestamp.valueOf(LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK).minusMinutes(activityThreshold))));
            } else {
                predicates.add(criteriaBuilder.lessThan(root.get("lastSubmitted"), Timestamp.valueOf(LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK).minusMinutes(activityThreshold))));
            }

            // A null sqlId or a null query text filter adds no predicate, so the search widens.
            if (criteriaDto.getSqlId() != null) {
                predicates.add(criteriaBuilder.equal(root.get("sqlId"), criteriaDto.getSqlId()));
            }

            if (criteriaDto.getQueryTextFilter() != null) {
                predicates.add(criteriaBuilder.like(
                        criteriaBuilder.lower(root.get("queryText")),
                        SqlLikePatternUtil.toLikePattern(criteriaDto.getQueryTextFilter()),
                        '\\'  /** Escape symbol, required cause user input can contain special symbols */));
            }

            return predicates;
        };
    }
}
