/*
 * Builds the query details system metric DTO and the per-segment metric rows from stored metric
 * entities and cached spills. transform maps one cluster-level metric row together with its
 * optional spill row. transformSegmentMetrics maps each segment row and attaches the spill found
 * by segment id. transformSegmentMetricsWithSort sorts that output by spill size or by spill file
 * count. The metric interval from SystemMetricsProperties is read on each call and turns read and
 * write byte values into per-second rates.
 */
package io.arenadata.adcc.ui.domains.query.transformer;

import io.arenadata.adcc.common.enums.columns.systemmetric.SystemMetricColumn;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterQueryMetricEntity;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterSpillMetricEntity;
import io.arenadata.adcc.ui.domains.query.dao.entity.SegmentQueryMetricEntity;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Turns the stored system metrics of a query into its UI views. Byte rates are divided by the
 * metric interval, as in the query lists; every other value is passed on as stored.
 */
@Component
@RequiredArgsConstructor
public class QuerySystemMetricsTransformer {
    /**
     * Compared with equalsIgnoreCase, so "desc" and "Desc" also reverse the order; any other
     * value, null included, sorts ascending.
     */
    private static final String DESC = "DESC";

    /**
     * Read on every call rather than copied into a field here.
     */
    private final SystemMetricsProperties systemMetricsProperties;

    /**
     * A query without a metric row gives a DTO with only needRefresh set; a missing spill row
     * leaves the spill values null.
     */
    public QueryDetailsSystemMetricsUIDto transform(final ClusterQueryMetricEntity metrics, final boolean needRefresh) {
        if (metrics == null) {
            // Argument order must match the full constructor below: needRefresh is the twelfth of
            // 21 arguments, after 11 nulls and before 9 more.
            return new QueryDetailsSystemMetricsUIDto(null, null, null, null, null, null, null, null, null, null, null,
                    needRefresh, null, null, null, null, null, null, null, null, null);
        }
        // The spill row may be absent; the Optional lets each of the five spill fields fall back
        // to null instead of dereferencing a null entity.
        final Optional<ClusterSpillMetricEntity> spill = Optional.ofNullable(metrics.getSpillMetrics());
        // Applied only to the average read and write bytes below; the totals are passed as stored.
        final int interval = systemMetricsProperties.getInterval();
        // Example: readBytesAvg 600 with an interval of 60 gives a read rate of 10 per second;
        // readSkew and the other skews are not scaled.
        return new QueryDetailsSystemMetricsUIDto(
                metrics.getQueryId(),
                metrics.getCpuSkew(),
                metrics.getCpuUsagePercentAvg(),
                metrics.getMemSkew(),
                metrics.getMemAvg(),
                metrics.getVmemSkew(),
                metrics.getVmemAvg(),
                metrics.getReadSkew(),
                Utils.getValuePerSec(metrics.getReadBytesAvg(), interval),
                metrics.getWriteSkew(),
                Utils.getValuePerSec(metrics.getWriteBytesAvg(), interval),
                needRefresh,
                spill.map(ClusterSpillMetricEntity::getSpillHosts).orElse(null),
                spill.map(ClusterSpillMetricEntity::getSpillAbsSeg).orElse(null),
                spill.map(ClusterSpillMetricEntity::getSpillSkew).orElse(null),
                spill.map(ClusterSpillMetricEntity::getSpillHostsAbs).orElse(null),
                spill.map(ClusterSpillMetricEntity::getSpillSkewAbsSeg).orElse(null),
                metrics.getCpuUsageTotal(),
                metrics.getReadBytesTotal(),
                metrics.getWriteBytesTotal(),
                metrics.getCpuUsagePerProcPercent()
        );
    }

    /**
     * One row per segment metric, in the given order, with the segment's spill when spills has
     * one.
     */
    public List<SegmentSystemMetricsUIDto> transformSegmentMetrics(final Collection<SegmentQueryMetricEntity> segmentMetrics,
                                                                   final Map<Integer, QuerySegmentSpillDto> spills) {
        // spills must be non-null. A segment with no entry in it keeps its row and gets null spill
        // values. toList() returns an unmodifiable list.
        return segmentMetrics.stream()
                .map(metric -> transformSegmentMetric(metric, spills.get(metric.getSegId())))
                .toList();
    }

    /**
     * Like transformSegmentMetrics, ordered by the spill column: spill size, or else the number of
     * spill files. Segments without a spill count as the smallest. Only "DESC" (any case) sorts
     * descending.
     */
    public List<SegmentSystemMetricsUIDto> transformSegmentMetricsWithSort(final Collection<SegmentQueryMetricEntity> segmentMetrics,
                                                                           final Map<Integer, QuerySegmentSpillDto> spills,
                                                                           final SystemMetricColumn sortColumn,
                                                                           final String sortDirection) {
        // Any column other than SEGMENT_SPILL_SIZE, null included, sorts by spill file count,
        // because the check is a reference comparison against that one constant.
        final Comparator<SegmentSystemMetricsUIDto> comparator = sortColumn == SystemMetricColumn.SEGMENT_SPILL_SIZE
                ? nullsFirst(SegmentSystemMetricsUIDto::getSpillSize)
                : nullsFirst(SegmentSystemMetricsUIDto::getSpillFilesNumber);
        // Sorting runs on the converted DTOs, so the keys are their spill fields. Example: spill
        // sizes null, 5, 2 sort to null, 2, 5 ascending and to 5, 2, null for DESC. Stream.sorted
        // is stable for ordered streams, so equal keys keep the input order.
        return transformSegmentMetrics(segmentMetrics, spills).stream()
                .sorted(DESC.equalsIgnoreCase(sortDirection) ? comparator.reversed() : comparator)
                .toList();
    }

    /**
     * Unlike transform, missing CPU, memory and IO values become 0 so every segment row is filled;
     * only the two spill fields can stay null.
     */
    private SegmentSystemMetricsUIDto transformSegmentMetric(final SegmentQueryMetricEntity metric, final QuerySegmentSpillDto spill) {
        // Read and write bytes arrive as Long and are converted to double before the per-second
        // rate is computed.
        final int interval = systemMetricsProperties.getInterval();
        return new SegmentSystemMetricsUIDto(
                metric.getSegId(),
                metric.getHostname(),
                valueOrZero(metric.getCpuUsagePercent()),
                valueOrZero(metric.getMem()),
                valueOrZero(metric.getVmem()),
                valueOrZero(Utils.getValuePerSec(toDouble(metric.getReadBytes()), interval)),
                valueOrZero(Utils.getValuePerSec(toDouble(metric.getWriteBytes()), interval)),
                spill == null ? null : spill.getSpillSize(),
                spill == null ? null : spill.getNumFiles()
        );
    }

    /**
     * Null keys compare lowest; reversed() then moves them to the end.
     */
    private static <T extends Comparable<T>> Comparator<SegmentSystemMetricsUIDto> nullsFirst(
            final Function<SegmentSystemMetricsUIDto, T> key) {
        // Comparator.comparing with a nulls-first downstream comparator never calls compareTo on a
        // null key.
        return Comparator.comparing(key, Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    private static Double toDouble(final Long value) {
        // Keeps a missing count null instead of turning it into 0.0, so valueOrZero decides the
        // default after the rate is computed.
        return value == null ? null : value.doubleValue();
    }

    private static double valueOrZero(final Double value) {
        // Explicit null check, because unboxing a null Double would throw NullPointerException.
        return value == null ? 0 : value;
    }

    private static long valueOrZero(final Long value) {
        // Long overload of the same rule, chosen by overload resolution for Long arguments.
        return value == null ? 0 : value;
    }
}
