/*
 * Filter and sort input for listing one query's spill metrics, optionally narrowed to a single
 * segment.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SegmentSpillMetricsCriteriaDto extends TableCriteriaDto {
    private long queryId;
    private Integer segId;
    private String sortColumn;
}
