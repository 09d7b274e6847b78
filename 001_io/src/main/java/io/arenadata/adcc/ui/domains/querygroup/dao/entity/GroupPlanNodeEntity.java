/*
 * Maps one row of a group's simplified plan, keyed by the pair of group id and node id. Hibernate
 * reads children through a custom Integer array type.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao.entity;

import io.arenadata.adcc.querydb.type.IntegerArrayType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Type;

@Data
@Entity
@IdClass(GroupPlanNodeId.class)
@Table(name = "group_plan_node")
public class GroupPlanNodeEntity {

    @Id
    @Column(name = "group_id")
    private int groupId;

    @Id
    @Column(name = "nodeid")
    private int nodeId;

    @Type(IntegerArrayType.class)
    private Integer[] children;

    @Column(name = "nodetype")
    private String nodeType;

    private String relation;

    private String schema;

    @Column(name = "slice_id")
    private Integer sliceId;
}
