/*
 * Turns a wrapper holding a resource group name, cluster id and command criteria into a
 * PredicateProvider that builds JPA predicates over QueryEntity. The cluster and resource group
 * equality predicates are added on every call. Text, command id, statuses and SQL id each add a
 * predicate only when non-null, so criteria with all four null match on cluster and group alone.
 */
package io.arenadata.adcc.ui.domains.resourcegroup.factory;

import static io.arenadata.adcc.common.util.SqlLikePatternUtil.toLikePattern;
import static java.util.Optional.ofNullable;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.resourcegroup.factory.dto.ResourceGroupWrapper;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class ResourceGroupCommandsPredicateFactory implements CriteriaPredicateFactory<ResourceGroupWrapper<ResourceGroupCommandsCriteriaDto>, QueryEntity> {
    @Override
    public PredicateProvider<QueryEntity> create(ResourceGroupWrapper<ResourceGroupCommandsCriteriaDto> input) {
        final String groupName = input.getGroupName();
        final int clusterId = input.getClusterId();
        // The wrapper is read once here, but the criteria getters run inside the lambda, so a null
        // item fails only when the predicates are built.
        final ResourceGroupCommandsCriteriaDto criteriaDto = input.getItem();

        return (criteriaBuilder, root) -> {
            List<Predicate> predicates = new ArrayList<>();

            predicates.add(criteriaBuilder.equal(root.get("cluster"), clusterId));
            predicates.add(criteriaBuilder.equal(root.get("resourceGroup"), groupName));

            // The column is lowercased before matching, and backslash is declared as the LIKE
            // escape character.
            ofNullable(criteriaDto.getText())
                    .ifPresent(value -> predicates
                            .add(criteriaBuilder.like(criteriaBuilder.lower(root.get("queryText")), toLikePattern(value), '\\')));

            ofNullable(criteriaDto.getCommandId())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("label"), value)));

            // A non-null but empty list still adds an IN predicate.
            ofNullable(criteriaDto.getStatuses())
                    .ifPresent(values -> predicates.add(root.get("status").in(values)));

            ofNullable(criteriaDto.getSqlId())
                    .ifPresent(value -> predicates.add(criteriaBuilder.equal(root.get("sqlId"), value)));

            return predicates;
        };
    }
}
