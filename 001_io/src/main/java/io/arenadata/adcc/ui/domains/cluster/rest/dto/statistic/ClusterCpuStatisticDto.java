package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO Class for transfer information about statistics cpu usage
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterCpuStatisticDto {

    /**
     * Range for data collection parameters.
     */
    private StatisticRange range;

    /**
     * Statistics data for output parameters.
     */
    private Collection<Double> cpuStatistics;
}
