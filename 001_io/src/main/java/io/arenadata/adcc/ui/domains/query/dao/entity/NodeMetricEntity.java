/*
 * Holds one metric count for a plan node and content value, stored in node_metric. Its key is
 * query id, node id and content through NodeMetricEntityId, and it links back to its
 * NodeDetailsEntity by the two shared key columns.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "node_metric")
@IdClass(NodeMetricEntityId.class)
@Getter
public class NodeMetricEntity
{
    @Id
    @Column(name = "queryid")
    private Long queryId;
    @Id
    @Column(name = "nodeid")
    private Integer nodeId;
    @Id
    private Integer content;
    private Long count;

    /**
     * The join reuses queryid and nodeid, which are already mapped as id fields, so both join
     * columns are marked non-insertable and non-updatable. The node itself is loaded lazily, only
     * when it is accessed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(
            {
                    @JoinColumn(name = "queryid",
                            referencedColumnName = "queryid",
                            insertable = false,
                            updatable = false),
                    @JoinColumn(name = "nodeid",
                            referencedColumnName = "nodeid",
                            insertable = false,
                            updatable = false)
            }
    )
    private NodeDetailsEntity node;
}
