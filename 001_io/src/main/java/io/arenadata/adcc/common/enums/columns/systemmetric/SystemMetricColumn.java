package io.arenadata.adcc.common.enums.columns.systemmetric;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Sortable system metric columns. Query columns are named by their path on the query entity
 * ("systemMetrics." plus the metric); segment columns by the segment metric DTO field. Spill
 * metrics live in a table of their own, so sorting by them needs its own handling.
 */
@Getter
@RequiredArgsConstructor
public enum SystemMetricColumn {
    CPU_SKEW("systemMetrics.cpuSkew", Level.QUERY, false),
    READ_SKEW("systemMetrics.readSkew", Level.QUERY, false),
    WRITE_SKEW("systemMetrics.writeSkew", Level.QUERY, false),
    MEM_AVG("systemMetrics.memAvg", Level.QUERY, false),
    MEM_SKEW("systemMetrics.memSkew", Level.QUERY, false),
    VMEM_AVG("systemMetrics.vmemAvg", Level.QUERY, false),
    VMEM_SKEW("systemMetrics.vmemSkew", Level.QUERY, false),
    READ_BYTES_AVG("systemMetrics.readBytesAvg", Level.QUERY, false),
    WRITE_BYTES_AVG("systemMetrics.writeBytesAvg", Level.QUERY, false),
    CPU_USAGE_PERCENT_AVG("systemMetrics.cpuUsagePercentAvg", Level.QUERY, false),
    CPU_USAGE_TOTAL("systemMetrics.cpuUsageTotal", Level.QUERY, false),
    READ_BYTES_TOTAL("systemMetrics.readBytesTotal", Level.QUERY, false),
    WRITE_BYTES_TOTAL("systemMetrics.writeBytesTotal", Level.QUERY, false),
    CPU_USAGE_PER_PROC_PERCENT("systemMetrics.cpuUsagePerProcPercent", Level.QUERY, false),
    SPILL_HOSTS("systemMetrics.spillHosts", Level.QUERY, true),
    SPILL_ABS_SEG("systemMetrics.spillAbsSeg", Level.QUERY, true),
    SPILL_SKEW("systemMetrics.spillSkew", Level.QUERY, true),
    SPILL_HOSTS_ABS("systemMetrics.spillHostsAbs", Level.QUERY, true),
    SPILL_SKEW_ABS_SEG("systemMetrics.spillSkewAbsSeg", Level.QUERY, true),
    SEGMENT_ID("segmentId", Level.SEGMENT, false),
    SEGMENT_CPU_USAGE_PERCENT("cpuUsagePercent", Level.SEGMENT, false),
    SEGMENT_MEM("mem", Level.SEGMENT, false),
    SEGMENT_VMEM("vmem", Level.SEGMENT, false),
    SEGMENT_READ_BYTES("readBytes", Level.SEGMENT, false),
    SEGMENT_WRITE_BYTES("writeBytes", Level.SEGMENT, false),
    SEGMENT_SPILL_SIZE("spillSize", Level.SEGMENT, true),
    SEGMENT_SPILL_FILES_NUMBER("spillFilesNumber", Level.SEGMENT, true);

    private final String name;
    private final Level level;
    private final boolean spill;

    /**
     * Spill columns of the query lists.
     */
    public static List<SystemMetricColumn> getSpillColumns() {
        return getSpillColumns(Level.QUERY);
    }

    /**
     * Spill columns of the per-segment metric list.
     */
    public static List<SystemMetricColumn> getSegmentSpillColumns() {
        return getSpillColumns(Level.SEGMENT);
    }

    private static List<SystemMetricColumn> getSpillColumns(Level level) {
        return Arrays.stream(values())
                .filter(column -> column.level == level && column.spill)
                .toList();
    }

    public enum Level {
        QUERY,
        SEGMENT
    }
}
