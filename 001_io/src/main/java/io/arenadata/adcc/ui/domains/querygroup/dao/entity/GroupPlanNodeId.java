/*
 * Composite key class for GroupPlanNodeEntity; its fields mirror that entity's two id fields.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao.entity;

import java.io.Serializable;

import lombok.Data;

@Data
class GroupPlanNodeId implements Serializable {
    private static final long serialVersionUID = 4678582882097844054L;

    private int groupId;
    private int nodeId;

    public GroupPlanNodeId() {
    }
}
