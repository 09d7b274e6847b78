package io.arenadata.adcc.ui.domains.transaction.service;

import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandOverviewUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionCommandsCriteriaDto;

import java.util.Collection;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Commands (queries) of one transaction.
 */
public interface TransactionCommandsService {

    /**
     * The transaction's commands that match the criteria and that the user may see.
     */
    Collection<TransactionCommandOverviewUIDto> getTransactionCommands(UserDetails loggedUser,
                                                                       TransactionCommandsCriteriaDto criteria);
}
