/*
 * Declares audit calls for three actions on a running transaction.
 */
package io.arenadata.adcc.ui.domains.audit.service;

import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;

/**
 * Audit of actions on running transactions.
 */
public interface AuditTransactionService {

    void cancel(AuditInfoDto auditInfoDto, TransactionEntity transaction);

    void terminate(AuditInfoDto auditInfoDto, TransactionEntity transaction);

    /**
     * Only this call takes an extra argument: the name of the target resource group.
     */
    void reassignResourceGroup(AuditInfoDto auditInfoDto, TransactionEntity transaction, String resourceGroup);
}
