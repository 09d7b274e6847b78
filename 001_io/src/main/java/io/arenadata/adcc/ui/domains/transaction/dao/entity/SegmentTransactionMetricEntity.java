/*
 * Maps segment_txn_metric rows: one transaction can have a row per segment, so the key is the pair
 * of txn_id and seg_id.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import io.arenadata.adcc.ui.common.dao.entity.AbstractSegmentMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@IdClass(SegmentTransactionMetricId.class)
@Table(name = "segment_txn_metric")
public class SegmentTransactionMetricEntity extends AbstractSegmentMetricEntity {

    @Id
    @Column(name = "txn_id")
    private Long transactionId;

    @Id
    @Column(name = "seg_id")
    private Integer segId;
}
