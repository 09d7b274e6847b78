/*
 * Exposes, through getters only, the cluster_spill_metric row that holds spill figures for one
 * query, keyed by the queryid that ClusterQueryMetricEntity joins on.
 */
package io.arenadata.adcc.ui.domains.cluster.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "cluster_spill_metric")
@Getter
public class ClusterSpillMetricEntity {
    /**
     * The key is not generated; it comes from the stored row and matches the query metric's
     * queryid.
     */
    @Id
    @Column(name = "queryid")
    private Long queryId;
    @Column(name = "spill")
    private Long spill;
    @Column(name = "spill_abs_seg")
    private Long spillAbsSeg;
    @Column(name = "spill_skew")
    private Double spillSkew;
    @Column(name = "spill_hosts")
    private Long spillHosts;
    @Column(name = "spill_hosts_abs")
    private Long spillHostsAbs;
    @Column(name = "spill_skew_abs_seg")
    private Double spillSkewAbsSeg;
}
