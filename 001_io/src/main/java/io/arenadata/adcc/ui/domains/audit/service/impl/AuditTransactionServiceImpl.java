/*
 * Writes audit records for actions on transactions. Each record is named by the transaction id
 * passed through String.valueOf and is handed to the inherited create of AuditService. cancel and
 * terminate both go through end and differ only in the operation constant. reassignResourceGroup
 * records just the group change.
 */
package io.arenadata.adcc.ui.domains.audit.service.impl;

import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.TRANSACTION_CANCEL;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.TRANSACTION_TERMINATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation.TRANSACTION_UPDATE;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.SESSION_ID;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.TRANSACTION_ID;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.TRANSACTION_RESOURCE_GROUP;
import static io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields.USER_USERNAME;

import io.arenadata.adcc.common.enums.audit.operation.AuditObjectOperation;
import io.arenadata.adcc.ui.domains.audit.dao.AuditOperationDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditInfoDto;
import io.arenadata.adcc.ui.domains.audit.provider.AuditObjectOperationProvider;
import io.arenadata.adcc.ui.domains.audit.service.AuditTransactionService;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.TransactionEntity;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * Audits actions on running transactions; records are named by the transaction id. A cancelled or
 * terminated transaction is described by its values with "-" as the new value.
 */
@Slf4j
public class AuditTransactionServiceImpl extends AuditService implements AuditTransactionService {

    /**
     * Passes the DAO and the operation provider to AuditService unchanged; no other state is held.
     */
    public AuditTransactionServiceImpl(final AuditOperationDao auditOperationDao,
                                       final AuditObjectOperationProvider objectOperationProvider) {
        super(auditOperationDao, objectOperationProvider);
    }

    @Override
    public void cancel(final AuditInfoDto auditInfoDto, final TransactionEntity transaction) {
        // Same diff as terminate; only the TRANSACTION_CANCEL operation tells them apart.
        end(auditInfoDto, transaction, TRANSACTION_CANCEL);
    }

    @Override
    public void terminate(final AuditInfoDto auditInfoDto, final TransactionEntity transaction) {
        // Same diff as cancel; only the TRANSACTION_TERMINATE operation tells them apart.
        end(auditInfoDto, transaction, TRANSACTION_TERMINATE);
    }

    /**
     * Objects.equals lets null groups compare safely. null to null records nothing, while null to
     * a named group records a change. Example: "default" moved to "admin" gives one diff with old
     * "default" and new "admin".
     */
    @Override
    public void reassignResourceGroup(final AuditInfoDto auditInfoDto, final TransactionEntity transaction,
                                      final String resourceGroup) {
        // Moving a transaction to the group it is already in is no change.
        if (!Objects.equals(transaction.getResourceGroup(), resourceGroup)) {
            create(
                auditInfoDto,
                String.valueOf(transaction.getTransactionId()),
                TRANSACTION_UPDATE,
                List.of(new AuditDiffDto(TRANSACTION_RESOURCE_GROUP, transaction.getResourceGroup(), resourceGroup))
            );
        }
    }

    /**
     * Builds the same four-entry diff for every way a transaction ends, so cancel and terminate
     * records always share one layout.
     */
    private void end(final AuditInfoDto auditInfoDto, final TransactionEntity transaction,
                     final AuditObjectOperation operation) {
        // The transaction id is the object name as a string and also the first diff's old value.
        // Each of the four diffs takes "-" as its new value, in a fixed order: id, session,
        // username, resource group.
        create(
            auditInfoDto,
            String.valueOf(transaction.getTransactionId()),
            operation,
            List.of(
                new AuditDiffDto(TRANSACTION_ID, transaction.getTransactionId(), "-"),
                new AuditDiffDto(SESSION_ID, transaction.getSessionId(), "-"),
                new AuditDiffDto(USER_USERNAME, transaction.getUsername(), "-"),
                new AuditDiffDto(TRANSACTION_RESOURCE_GROUP, transaction.getResourceGroup(), "-")
            )
        );
    }
}
