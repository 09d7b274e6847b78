package io.arenadata.adcc.ui.v7.statistics.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Disk read throughput of one ADB 7 resource group, one value per step of the range.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupReadStatisticDto {
    @Schema(description = "Range of the statistic", implementation = StatisticRange.class)
    private StatisticRange range;

    @Schema(description = "Bytes read per second, one value per step")
    private Collection<Long> readStatistics;
}
