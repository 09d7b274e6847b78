/*
 * A transaction row from the transaction table, combined with its cluster-wide metrics.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@Table(name = "transaction")
public class TransactionEntityWithMetrics extends AbstractTransactionEntity {

    /**
     * The join is read-only because txn_id is already written through the inherited id field.
     */
    @OneToOne
    @JoinColumn(insertable = false, updatable = false, name = "txn_id", referencedColumnName = "txn_id")
    private ClusterTransactionMetricEntity systemMetrics;
}
