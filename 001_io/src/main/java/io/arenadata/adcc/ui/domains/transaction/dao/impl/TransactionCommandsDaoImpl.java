/*
 * Reads a transaction's commands. The criteria and the predicate provider are combined by
 * Transformers.criteriaDto into one search over QueryEntity, which the injected
 * CriteriaSearchExecutor runs.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.impl;

import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.common.utils.Transformers;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionCommandsDao;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class TransactionCommandsDaoImpl implements TransactionCommandsDao {
    /**
     * Set through the Lombok-generated constructor, which Spring calls with the executor bean.
     */
    private final CriteriaSearchExecutor searchExecutor;

    @Override
    public Collection<QueryEntity> getTransactionCommands(final TransactionCommandsCriteriaDto criteria,
                                                          final PredicateProvider<QueryEntity> predicateProvider) {
        // The executor's result is returned unchanged; paging and sorting come from the criteria,
        // and filtering from the predicate provider.
        return searchExecutor.execute(Transformers.criteriaDto(QueryEntity.class, predicateProvider, criteria));
    }
}
