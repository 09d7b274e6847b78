/*
 * Produces the PredicateProvider used to filter QueryEntity rows for a transaction's commands,
 * from a criteria DTO wrapped together with the logged-in user. Each non-null criterion adds one
 * predicate. ClusterPredicateFactory then appends the restrictions for the user and the selected
 * cluster. When a cluster id is given, that cluster's databases are fetched from ClusterService
 * and passed on as a one-element list; otherwise null is passed. The predicates are built inside
 * the returned lambda, so the cluster lookup runs each time the provider is invoked.
 */
package io.arenadata.adcc.ui.domains.transaction.factory;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.cluster.factory.ClusterPredicateFactory;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ClusterIdDto;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import static io.arenadata.adcc.common.util.SqlLikePatternUtil.toLikePattern;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TransactionCommandsPredicateFactory
        implements CriteriaPredicateFactory<LoggedUserWrapper<TransactionCommandsCriteriaDto>, QueryEntity> {
    private final ClusterPredicateFactory clusterPredicateFactory;
    private final ClusterService clusterService;

    @Override
    public PredicateProvider<QueryEntity> create(LoggedUserWrapper<TransactionCommandsCriteriaDto> input) {
        // User and criteria are captured here and read later, when the search executor invokes the
        // lambda with its CriteriaBuilder and Root.
        UserDetails loggedUser = input.getLoggedUser();
        TransactionCommandsCriteriaDto criteriaDto = input.getItem();

        return (criteriaBuilder, root) -> {
            List<jakarta.persistence.criteria.Predicate> predicates = new ArrayList<>();

            // ccnt is matched exactly.
            Optional.ofNullable(criteriaDto.getCcnt())
                    .ifPresent(c -> predicates.add(
                            criteriaBuilder.equal(
                                    (root.get("ccnt")),
                                    c
                            )
                    ));

            // The stored query text is lowercased before matching. toLikePattern builds the
            // pattern, and '\\' declares backslash as the LIKE escape character.
            Optional.ofNullable(criteriaDto.getText())
                    .ifPresent(c -> predicates.add(
                            criteriaBuilder.like(
                                    criteriaBuilder.lower(root.get("queryText")),
                                    toLikePattern(c),
                                    '\\'
                            )
                    ));

            // A non-null but empty status collection still adds an IN predicate.
            Optional.ofNullable(criteriaDto.getStatuses())
                    .ifPresent(
                            statuses -> predicates.add(root.get("status").in(statuses))
                    );

            // lxid, backendId, cluster and tmId are the same four keys TransactionUIDaoImpl.get
            // uses to identify a transaction. Each is matched by equality only when given.
            Optional.ofNullable(criteriaDto.getLxid())
                    .ifPresent(
                            lxid -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("lxid"),
                                            lxid
                                    )
                            )
                    );

            Optional.ofNullable(criteriaDto.getBackendId())
                    .ifPresent(
                            backendId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("backendId"),
                                            backendId
                                    )
                            )
                    );

            Optional.ofNullable(criteriaDto.getClusterId())
                    .ifPresent(
                            cluster -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("cluster"),
                                            cluster
                                    )
                            )
                    );

            Optional.ofNullable(criteriaDto.getTmId())
                    .ifPresent(
                            tmId -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("tmId"),
                                            tmId
                                    )
                            )
                    );

            Optional.ofNullable(criteriaDto.getSqlId())
                    .ifPresent(
                            id -> predicates.add(
                                    criteriaBuilder.equal(
                                            root.get("sqlId"),
                                            id
                                    )
                            )
                    );

            // The cluster predicates are added even when no other criterion is set, so they always
            // take part in the filter.
            predicates.addAll(
                    clusterPredicateFactory.create(
                            loggedUser,
                            criteriaBuilder,
                            root,
                            getClusters(
                                    criteriaDto.getClusterId()
                            )
                    )
            );
            return predicates;
        };
    }

    /**
     * A null cluster id returns null. An id of 3 returns [ClusterIdDto(3, databases of cluster
     * 3)], which needs one ClusterService.getById call.
     */
    private Collection<ClusterIdDto> getClusters(Integer clusterId) {
        return Optional.ofNullable(clusterId)
                .map(cluster -> {
                    ClusterDto clusterDto = clusterService.getById(clusterId);
                    return Collections.singletonList(new ClusterIdDto(
                            clusterId,
                            clusterDto.getDatabases()
                    ));
                })
                .orElse(null);
    }
}
