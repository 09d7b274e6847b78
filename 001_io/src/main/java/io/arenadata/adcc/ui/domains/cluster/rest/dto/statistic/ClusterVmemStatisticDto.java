package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO Class for transfer information about statistics vmem usage
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterVmemStatisticDto {

    /**
     * Range for data collection parameters.
     */
    private StatisticRange range;

    /**
     * Statistics data for output parameters.
     */
    private Collection<Long> vmemStatistics;

}
