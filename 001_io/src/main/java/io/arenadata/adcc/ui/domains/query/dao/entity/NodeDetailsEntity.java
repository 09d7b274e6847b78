/*
 * Node row that adds start and finish timestamps and the per-content metric rows to the shared
 * node columns.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.sql.Timestamp;
import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Entity
@Getter
@Table(name = "node")
@EqualsAndHashCode(callSuper = true)
public class NodeDetailsEntity extends AbstractNodeEntity {

    @Column(name = "node_start")
    private Timestamp nodeStart;

    @Column(name = "node_finish")
    private Timestamp nodeFinish;

    /**
     * The metrics are loaded eagerly with the node. mappedBy points at NodeMetricEntity.node, so
     * that side owns the join and this collection is only read.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "node")
    private Collection<NodeMetricEntity> metrics;

}
