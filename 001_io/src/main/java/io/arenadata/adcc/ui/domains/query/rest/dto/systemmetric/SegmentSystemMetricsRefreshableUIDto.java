/*
 * Returns per-segment metric rows together with a needRefresh flag, both fixed at construction.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class SegmentSystemMetricsRefreshableUIDto {
  private final Collection<SegmentSystemMetricsUIDto> segmentSystemMetricsDtoCollection;
  private final boolean needRefresh;
}
