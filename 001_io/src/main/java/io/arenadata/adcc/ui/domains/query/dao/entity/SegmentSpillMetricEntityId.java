/*
 * Composite key for SegmentSpillMetricEntity, whose field names and types match that entity's two
 * @Id fields; @Data supplies equals and hashCode for key comparison.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
class SegmentSpillMetricEntityId implements Serializable {
    private static final long serialVersionUID = 421555845460880853L;

    Long queryId;
    Integer segId;
}
