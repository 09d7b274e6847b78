/*
 * Holds one error reported for a query by a segment and slice, read from query_error under its own
 * id.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "query_error")
@Getter
public class QueryErrorEntity
{
    @Id
    private Long id;
    /**
     * This is a plain column, and QueryDetailsEntity.errors uses it as its mappedBy target.
     */
    @Column(name = "queryid")
    private Long queryId;
    @Column(name = "seg_id")
    private Integer segId;
    @Column(name = "slice_id")
    private Integer sliceId;
    private String message;
}
