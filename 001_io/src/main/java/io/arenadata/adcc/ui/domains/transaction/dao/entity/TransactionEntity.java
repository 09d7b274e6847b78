package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 * Plain transaction row without metrics.
 */
@Entity
@Table(name = "transaction")
@NamedQuery(
        name = "TransactionEntity.getEndTimeByTransactionId",
        query = "SELECT t.endTime FROM TransactionEntity t WHERE t.transactionId = :transactionId"
)
public class TransactionEntity extends AbstractTransactionEntity {
}
