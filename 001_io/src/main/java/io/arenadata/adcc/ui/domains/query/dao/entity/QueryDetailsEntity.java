/*
 * Query row for detail views, joined with query_comment by query_id and carrying its plan nodes
 * and reported errors.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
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
public class QueryDetailsEntity extends AbstractQueryEntity
{
    private Boolean analyzed;

    /**
     * Both collections use mappedBy on the children's queryId field, so they are read-only from
     * this side and load lazily by default.
     */
    @OneToMany(mappedBy = "queryId")
    private Collection<NodeDetailsEntity> nodes;

    @OneToMany(mappedBy = "queryId")
    private Collection<QueryErrorEntity> errors;

    /**
     * The comment comes from the secondary table and is never written through this entity. A query
     * that has no comment row yields null.
     */
    @Column(table = "query_comment", name = "comment", insertable = false, updatable = false)
    private String comment;
}
