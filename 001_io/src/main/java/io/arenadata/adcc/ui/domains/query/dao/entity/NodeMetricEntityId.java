package io.arenadata.adcc.ui.domains.query.dao.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Key of NodeMetricEntity; the fields match its @Id fields by name and type.
 */
@Data
@NoArgsConstructor
class NodeMetricEntityId implements Serializable {
    private static final long serialVersionUID = 6115923504398871526L;

    private Long queryId;
    private Integer nodeId;
    private Integer content;
}
