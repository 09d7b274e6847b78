/*
 * Composite key class for SegmentQueryMetricEntity, where @Data supplies the field-based equals
 * and hashCode used for key lookups.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
class SegmentQueryMetricId implements Serializable {
    private static final long serialVersionUID = 4888686048270316513L;

    private Long queryId;
    private Integer segId;
}
