/*
 * Reads query groups from the relational store in two ways: a criteria-driven listing that also
 * left-joins each group's cluster, and a lookup of one group's details by id. The listing wraps
 * the caller's predicate provider, so the join is added to the root before those predicates are
 * built. It then turns the table criteria into a search request for the shared executor.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao;

import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.QueryGroupDetailsEntity;
import io.arenadata.adcc.ui.domains.querygroup.dao.entity.QueryGroupEntity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.JoinType;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class QueryGroupDao {
    private final CriteriaSearchExecutor searchExecutor;
    private final EntityManager entityManager;

    public Collection<QueryGroupEntity> getQueryGroups(TableCriteriaDto tableCriteriaDto,
                                                       PredicateProvider<QueryGroupEntity> predicateProvider) {
        // Left-join the cluster before applying the caller's predicates
        PredicateProvider<QueryGroupEntity> wrappedProvider = (cb, root) -> {
            // A left join keeps groups whose cluster is null in the listing, where an inner join
            // would drop them. The path "cluster" must match the field name in
            // AbstractQueryGroupEntity.
            root.join("cluster", JoinType.LEFT);
            return predicateProvider.getPredicates(cb, root);
        };
        CriteriaDto<QueryGroupEntity> criteriaDto = Transformers.queryGroupCriteriaDto(
                QueryGroupEntity.class, wrappedProvider, tableCriteriaDto);
        return searchExecutor.execute(criteriaDto);
    }

    public Optional<QueryGroupDetailsEntity> getQueryGroupDetails(int groupId) {
        // find returns null when no row has this id, so a missing group becomes an empty Optional
        // instead of an error.
        return Optional.ofNullable(entityManager.find(QueryGroupDetailsEntity.class, groupId));
    }
}
