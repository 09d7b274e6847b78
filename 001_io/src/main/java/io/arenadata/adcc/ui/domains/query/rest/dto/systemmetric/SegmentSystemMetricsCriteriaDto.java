/*
 * Binds the client's segment-metric criteria to one query id; @Data gives a two-argument
 * constructor and getters.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import lombok.Data;

@Data
public class SegmentSystemMetricsCriteriaDto {
    private final SegmentSystemMetricsCriteriaUiDto dto;
    private final long queryId;
}
