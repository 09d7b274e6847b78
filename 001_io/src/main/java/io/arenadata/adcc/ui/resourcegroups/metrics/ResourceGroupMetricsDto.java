/*
 * Response that carries the statistic range used for a chart, together with one metric series for
 * each group. It is built from the handlers' getMetrics output.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ResourceGroupMetricsDto {
    @Schema(description = "range for Resource group counters", implementation = StatisticRange.class)
    private StatisticRange range;
    @Schema(description = "Array of values for the chart by the selected metric")
    private Collection<ResourceGroupMetrics> data;
}
