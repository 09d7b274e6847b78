package io.arenadata.adcc.common.enums.statistic;

/**
 * Plan node kinds counted in the node statistics.
 */
public enum NodeStatisticType {
    BROADCAST_MOTION,
    REDISTRIBUTE_MOTION,
    DYNSEQ_SCAN
}
