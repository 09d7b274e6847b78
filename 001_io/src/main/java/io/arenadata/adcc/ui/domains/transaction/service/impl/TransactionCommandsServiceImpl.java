/*
 * Returns the transaction commands that match a UI filter, scoped to the caller. The logged-in
 * user and the criteria are wrapped together and turned into a predicate provider. The DAO gets
 * both the raw criteria and that provider, and each row it returns is mapped to an overview DTO.
 */
package io.arenadata.adcc.ui.domains.transaction.service.impl;

import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.TransactionCommandsDao;
import io.arenadata.adcc.ui.domains.transaction.mapper.TransactionMapper;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandOverviewUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCommandsService;
import io.arenadata.adcc.ui.domains.user.factory.dto.LoggedUserWrapper;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class TransactionCommandsServiceImpl implements TransactionCommandsService {

    private final TransactionCommandsDao transactionCommandsDao;
    /**
     * Builds query predicates over query entities from the user-plus-criteria pair, so filtering
     * can depend on who is asking as well as on the criteria.
     */
    private final CriteriaPredicateFactory
        <LoggedUserWrapper<TransactionCommandsCriteriaDto>, QueryEntity> criteriaFactory;
    private final TransactionMapper transactionMapper;

    @Override
    public Collection<TransactionCommandOverviewUIDto> getTransactionCommands(UserDetails loggedUser,
                                                                              TransactionCommandsCriteriaDto criteriaDto) {
        // The user goes into the predicate so that visibility rules apply at query time, not after
        // the rows are loaded.
        val predicateProvider = criteriaFactory.create(new LoggedUserWrapper<>(loggedUser, criteriaDto));

        // The criteria are passed again beside the provider. The result is an unmodifiable list,
        // so callers cannot change what they get back.
        return transactionCommandsDao.getTransactionCommands(criteriaDto, predicateProvider)
            .stream()
            .map(transactionMapper::toTransactionCommandsUIDto)
            .collect(Collectors.toUnmodifiableList());
    }
}
