/*
 * History view of a query row that combines the cluster metrics, the plain node rows and the
 * comment.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.SecondaryTable;
import jakarta.persistence.Table;

import java.util.Collection;

import lombok.Getter;

@Entity
@Getter
@Table(name = "query")
@SecondaryTable(
        name = "query_comment",
        pkJoinColumns = @PrimaryKeyJoinColumn(
                name = "query_id"
        )
)
public class QueryHistoryEntityWithMetrics extends AbstractQueryEntity
{
    /**
     * The metrics are joined on queryid, which is already the id column, so the join is read-only.
     * The one-to-one is fetched eagerly by default.
     */
    @OneToOne
    @JoinColumn(insertable = false, updatable = false, name = "queryid", referencedColumnName = "queryId")
    private ClusterQueryMetricEntity systemMetrics;

    /**
     * This unidirectional one-to-many joins on the queryid column of the node table and loads
     * lazily by default. It uses NodeEntity, so no node timestamps or metric rows are pulled in.
     */
    @OneToMany
    @JoinColumn(insertable = false, updatable = false, name = "queryid", referencedColumnName = "queryId")
    private Collection<NodeEntity> nodeEntities;

    /**
     * The comment comes from the secondary table through query_id, is read-only, and is null when
     * no comment row exists.
     */
    @Column(table = "query_comment", name = "comment", insertable = false, updatable = false)
    private String comment;
}
