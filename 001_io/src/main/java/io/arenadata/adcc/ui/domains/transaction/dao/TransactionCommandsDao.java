package io.arenadata.adcc.ui.domains.transaction.dao;

import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;

import java.util.Collection;

/**
 * Read access to the commands (queries) of a transaction.
 */
public interface TransactionCommandsDao {

    /**
     * Queries matching the provider's predicates, paged and sorted as the criteria ask.
     */
    Collection<QueryEntity> getTransactionCommands(TransactionCommandsCriteriaDto criteria,
                                                   PredicateProvider<QueryEntity> predicateProvider);
}
