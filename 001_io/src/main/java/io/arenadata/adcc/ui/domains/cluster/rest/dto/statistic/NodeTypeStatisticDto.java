/*
 * Carries a StatisticRange with three Integer collections; it has only an all-args constructor, so
 * callers supply every field at once.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto.statistic;

import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;

import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class NodeTypeStatisticDto {
    private StatisticRange range;
    private Collection<Integer> broadcastMotion;
    private Collection<Integer> redistributeMotion;
    private Collection<Integer> dynamicSeqScan;

    /**
     * Fills all three collections with List.of(), which cannot be modified, so adding to them
     * throws UnsupportedOperationException; setters can still replace them.
     */
    public static NodeTypeStatisticDto getEmptyStatistic(StatisticRange statisticRange) {
        return new NodeTypeStatisticDto(statisticRange, List.of(), List.of(), List.of());
    }
}
