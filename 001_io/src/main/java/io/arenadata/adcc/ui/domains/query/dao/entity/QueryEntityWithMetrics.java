/*
 * Query row paired with its cluster-level metrics record and its comment, without plan nodes or
 * errors.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.SecondaryTable;
import jakarta.persistence.Table;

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
public class QueryEntityWithMetrics extends AbstractQueryEntity {

    /**
     * The join column is queryid itself, which is already mapped as the id, so it is
     * non-insertable and non-updatable. As a one-to-one, the metrics row is fetched eagerly by
     * default.
     */
    @OneToOne
    @JoinColumn(insertable = false, updatable = false, name = "queryid", referencedColumnName = "queryId")
    private ClusterQueryMetricEntity systemMetrics;

    /**
     * The comment is read from query_comment through the primary key join and is never inserted or
     * updated here.
     */
    @Column(table = "query_comment", name = "comment", insertable = false, updatable = false)
    private String comment;
}
