/*
 * Response body for the query monitor: the query rows with their monitor metrics, plus the
 * counters, both fixed at construction.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.MonitorSystemMetricsUIDto;

import java.util.Collection;

import lombok.Data;

@Data
public class QueryMonitorUIDto {
    private final Collection<QueryOverviewUIDto<MonitorSystemMetricsUIDto>> queries;
    private final QueryCountersUIDto counters;
}
