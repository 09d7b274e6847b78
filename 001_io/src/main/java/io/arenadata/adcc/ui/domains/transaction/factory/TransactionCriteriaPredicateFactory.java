/*
 * Produces the PredicateProvider that TransactionUIDaoImpl.getTransactions uses to filter
 * TransactionEntityWithMetrics rows for a user. Each non-null field of the criteria DTO adds an
 * equality, an IN or a range predicate. Non-empty tags add JSONB predicates, and
 * ClusterPredicateFactory appends the user's cluster restrictions last. The whole build runs
 * inside measureMs under a fixed label each time the provider is invoked, and the predicate list
 * is what the lambda returns.
 */
package io.arenadata.adcc.ui.domains.transaction.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntityWithMetrics;
import io.arenadata.adcc.ui.domains.transaction.service.dto.TransactionCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static io.arenadata.adcc.ui.common.utils.CriteriaPredicateFactoryUtils.getJsonbTagsPredicates;
import static io.arenadata.adcc.ui.common.utils.MeasureUtil.measureMs;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TransactionCriteriaPredicateFactory
        implements CriteriaPredicateFactory<LoggedUserWrapper<TransactionCriteriaDto>,
                TransactionEntityWithMetrics> {

    private final ClusterPredicateFactory clusterPredicateFactory;

    @Override
    public PredicateProvider<TransactionEntityWithMetrics> create(LoggedUserWrapper<TransactionCriteriaDto> input) {
        // Both values are captured once and used on every invocation of the provider.
        UserDetails loggedUser = input.getLoggedUser();
        TransactionCriteriaDto criteriaDto = input.getItem();
        // The supplier's predicate list is returned through measureMs. The label string identifies
        // this build step.
        return (criteriaBuilder, root) ->
                measureMs(() -> {
                    List<jakarta.persistence.criteria.Predicate> predicates = new ArrayList<>();

                    // Each identifier criterion (transaction id, backend id, lxid, pid, tm id,
                    // session id) is an exact match added only when non-null.
                    Optional.ofNullable(criteriaDto.getTransactionId())
                            .ifPresent(transactionId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("transactionId"),
                                            transactionId
                                    ))
                            );

                    Optional.ofNullable(criteriaDto.getBackendId())
                            .ifPresent(backendId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("backendId"),
                                            backendId
                                    )
                            ));

                    Optional.ofNullable(criteriaDto.getLxid())
                            .ifPresent(lxid -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("lxid"),
                                            lxid
                                    )
                            ));

                    // Statuses go into the IN list as given, unlike the DAO counters, which
                    // convert them to names first.
                    Optional.ofNullable(criteriaDto.getStatuses())
                            .ifPresent(
                                    statuses -> predicates.add(root.get("status").in(statuses))
                            );

                    Optional.ofNullable(criteriaDto.getPid())
                            .ifPresent(pid -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("pid"),
                                            pid
                                    )
                            ));

                    // The two start-time bounds are inclusive and independent. With only a "from"
                    // bound the filter is startTime >= from; with both it is from <= startTime <=
                    // to. Each bound is converted by convertToDate before comparison.
                    Optional.ofNullable(criteriaDto.getStartTimeFrom())
                            .ifPresent(startTime -> predicates.add(
                                    criteriaBuilder.greaterThanOrEqualTo(
                                            root.get("startTime"),
                                            CriteriaPredicateFactoryUtils.convertToDate(startTime)
                                    ))
                            );

                    Optional.ofNullable(criteriaDto.getStartTimeTo())
                            .ifPresent(startTime -> predicates.add(
                                    criteriaBuilder.lessThanOrEqualTo(
                                            root.get("startTime"),
                                            CriteriaPredicateFactoryUtils.convertToDate(startTime)
                                    ))
                            );

                    // Username and resource group are matched by plain equality, not by pattern.
                    Optional.ofNullable(criteriaDto.getUsername())
                            .ifPresent(username -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("username"),
                                            username
                                    )
                            ));

                    Optional.ofNullable(criteriaDto.getResourceGroup())
                            .ifPresent(resourceGroup -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("resourceGroup"),
                                            resourceGroup
                                    )
                            ));

                    Optional.ofNullable(criteriaDto.getTmId())
                            .ifPresent(tmId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("tmId"),
                                            tmId
                                    )
                            ));

                    Optional.ofNullable(criteriaDto.getSessionId())
                            .ifPresent(sessionId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("sessionId"),
                                            sessionId
                                    )
                            ));

                    // An empty tag collection is treated like null and adds nothing. Otherwise
                    // getJsonbTagsPredicates may contribute several predicates.
                    Optional.ofNullable(criteriaDto.getTags())
                            .filter(tags -> !tags.isEmpty())
                            .ifPresent(tags -> predicates.addAll(
                                    getJsonbTagsPredicates(
                                            tags,
                                            criteriaBuilder,
                                            root
                                    ))
                            );

                    // Clusters come straight from the criteria DTO here, with no ClusterService
                    // lookup as in the commands factory.
                    predicates.addAll(
                            clusterPredicateFactory.create(
                                    loggedUser,
                                    criteriaBuilder,
                                    root,
                                    criteriaDto.getClusters()
                            )
                    );
                    return predicates;
                }, "TransactionCriteriaPredicateFactory.create");
    }
}
