package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO Class for transfer information about host read disk statistics
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HostReadStatisticDto {

    /**
     * Range for data collection parameters.
     */
    private StatisticRange range;

    /**
     * Statistics Host Read Disk data for output parameters.
     */
    private Collection<Long> hostReadStatistics;
}
