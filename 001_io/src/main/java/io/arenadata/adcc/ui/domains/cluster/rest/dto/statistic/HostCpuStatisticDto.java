package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO Class for transfer information about host cpu statistics
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HostCpuStatisticDto {

    /**
     * Range for data collection parameters.
     */
    private StatisticRange range;

    /**
     * Statistics Host Cpu Usage data for output parameters.
     */
    private Collection<Double> hostCpuStatistics;
}
