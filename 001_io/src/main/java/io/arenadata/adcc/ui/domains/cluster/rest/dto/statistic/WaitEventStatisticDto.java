/*
 * Pairs a StatisticRange with a collection of Integer values; only an all-args constructor is
 * generated.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class WaitEventStatisticDto {
    private StatisticRange range;
    private Collection<Integer> waitLock;
}
