/*
 * Per-segment metrics for one query from segment_query_metric. The metric columns are inherited,
 * and the key is the pair of query id and segment id.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import io.arenadata.adcc.ui.common.dao.entity.AbstractSegmentMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import lombok.Getter;

@Getter
@Entity
@Table(name = "segment_query_metric")
@IdClass(SegmentQueryMetricId.class)
public class SegmentQueryMetricEntity extends AbstractSegmentMetricEntity
{

    @Id
    @Column(name = "queryid")
    private Long queryId;

    @Id
    @Column(name = "seg_id")
    private Integer segId;
}
