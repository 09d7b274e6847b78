/*
 * Query row extended with system metrics of a chosen subtype, built by copying an existing query
 * row and attaching the metrics.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SystemMetricsUIDto;

import lombok.Getter;

@Getter
public class QueryOverviewUIDto<T extends SystemMetricsUIDto> extends QueryUIDto {
    private final T systemMetrics;

    public QueryOverviewUIDto(QueryUIDto dto, T systemMetrics) {
        // The parent copy constructor takes over every query field, so only the metrics are set
        // here.
        super(dto);
        this.systemMetrics = systemMetrics;
    }
}
