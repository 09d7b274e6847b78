package io.arenadata.adcc.ui.domains.resourcegroup.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandsCriteriaDto;

import java.util.Collection;

/**
 * Read access to the commands (queries) that ran in a resource group.
 */
public interface ResourceGroupRepository {

    /**
     * Queries matching the provider's predicates, paged and sorted as the criteria ask.
     */
    Collection<QueryEntity> getResourceGroupCommands(ResourceGroupCommandsCriteriaDto criteriaDto,
                                                     PredicateProvider<QueryEntity> predicateProvider);
}
