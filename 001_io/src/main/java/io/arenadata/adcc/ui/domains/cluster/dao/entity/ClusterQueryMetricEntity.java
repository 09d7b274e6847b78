/*
 * Maps a row of cluster_query_metric: the inherited metric columns, plus a generated query id and
 * the spill metrics recorded for the same query.
 */
package io.arenadata.adcc.ui.domains.cluster.dao.entity;

import io.arenadata.adcc.ui.common.dao.entity.AbstractClusterMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "cluster_query_metric")
@Getter
public class ClusterQueryMetricEntity extends AbstractClusterMetricEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "queryid")
    private Long queryId;
    /**
     * The join reuses the queryid key column, so it is marked read-only here; the spill row is the
     * one with the same queryid.
     */
    @OneToOne
    @JoinColumn(insertable = false, updatable = false, name = "queryid", referencedColumnName = "queryid")
    private ClusterSpillMetricEntity spillMetrics;
}
