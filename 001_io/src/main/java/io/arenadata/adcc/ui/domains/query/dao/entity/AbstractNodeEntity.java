/*
 * Shared column mapping for one plan node of a query, inherited by the entities that read the node
 * table. Each row is keyed by the pair of query id and node id, and `children` holds the ids of
 * the nodes below it.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import io.arenadata.adcc.querydb.type.IntegerArrayType;

import jakarta.persistence.Column;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.hibernate.annotations.Type;

/**
 * Generated equality compares every field declared here, so two nodes with the same key but
 * different cost or state are not equal.
 */
@MappedSuperclass
@EqualsAndHashCode
@Getter
public abstract class AbstractNodeEntity implements Serializable {
    private static final long serialVersionUID = -4348607890993647930L;

    @Id
    @Column(name = "queryid")
    private Long queryId;

    @Id
    @Column(name = "nodeid")
    private Integer nodeId;

    private Double estimated;
    private Double cost;
    private String state;

    /**
     * Child node ids come from an array column that is read and written through IntegerArrayType.
     */
    @Type(IntegerArrayType.class)
    private Integer[] children;

    private Integer rsubnode;
    @Column(name = "nodetype")
    private String nodeType;
    private String relation;
    private String operationkeys;
    private String schema;

    private Integer sliceId;

}
