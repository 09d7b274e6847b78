/*
 * Pairs a StatisticRange with a collection of Long values, and Lombok generates the constructors,
 * accessors, equals, hashCode and toString.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class HostVmemStatisticDto {
    private StatisticRange range;
    private Collection<Long> hostVmemStatistics;
}
