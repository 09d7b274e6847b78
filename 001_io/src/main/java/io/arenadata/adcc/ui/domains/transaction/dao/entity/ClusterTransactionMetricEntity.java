/*
 * Maps one row of cluster_txn_metric, holding cluster-wide metrics for a single transaction. The
 * metric columns are inherited from AbstractClusterMetricEntity.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import io.arenadata.adcc.ui.common.dao.entity.AbstractClusterMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@Table(name = "cluster_txn_metric")
public class ClusterTransactionMetricEntity extends AbstractClusterMetricEntity {

    /**
     * Keyed by txn_id, the column TransactionEntityWithMetrics joins on.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "txn_id")
    private Long transactionId;
}
