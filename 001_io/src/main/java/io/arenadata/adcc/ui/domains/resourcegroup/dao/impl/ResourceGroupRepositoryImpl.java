/*
 * Reads a resource group's commands. The criteria and the predicate provider are combined by
 * Transformers.criteriaDto into one search over QueryEntity, which the injected
 * CriteriaSearchExecutor runs.
 */
package io.arenadata.adcc.ui.domains.resourcegroup.dao.impl;

import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.resourcegroup.dao.ResourceGroupRepository;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ResourceGroupRepositoryImpl implements ResourceGroupRepository {
    /**
     * Set through the Lombok-generated constructor, which Spring calls with the executor bean.
     */
    private final CriteriaSearchExecutor searchExecutor;

    @Override
    public Collection<QueryEntity> getResourceGroupCommands(ResourceGroupCommandsCriteriaDto criteriaDto,
                                                            PredicateProvider<QueryEntity> predicateProvider) {
        // The executor's result is returned as is; any mapping to UI DTOs happens in callers.
        return searchExecutor.execute(Transformers.criteriaDto(QueryEntity.class, predicateProvider, criteriaDto));
    }
}
