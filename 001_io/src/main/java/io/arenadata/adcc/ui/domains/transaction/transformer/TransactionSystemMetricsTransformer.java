package io.arenadata.adcc.ui.domains.transaction.transformer;

import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.configuration.properties.SystemMetricsProperties;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.ClusterTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.SegmentTransactionMetricEntity;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionSegmentSystemMetricsUIDto;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Turns the stored system metrics of a transaction into its UI views. Read and write byte sums and
 * averages become rates by dividing by the metric interval; every other value is passed on as
 * stored (memory and CPU as cluster-wide sums, with max, average and skew beside them).
 */
@Component
@RequiredArgsConstructor
public class TransactionSystemMetricsTransformer {
    private final SystemMetricsProperties systemMetricsProperties;

    /**
     * A transaction without a metric row gives a DTO with only needRefresh set.
     */
    public TransactionDetailsSystemMetricsUIDto transform(final ClusterTransactionMetricEntity metrics, final boolean needRefresh) {
        if (metrics == null) {
            return new TransactionDetailsSystemMetricsUIDto(needRefresh);
        }
        final int interval = systemMetricsProperties.getInterval();
        return new TransactionDetailsSystemMetricsUIDto(
                metrics.getCpuUsagePercentSum(),
                metrics.getCpuSkew(),
                metrics.getMemTotal(),
                metrics.getMemMax(),
                metrics.getMemSkew(),
                metrics.getVmemTotal(),
                metrics.getVmemMax(),
                metrics.getVmemSkew(),
                Utils.getValuePerSec(metrics.getReadBytesSum(), interval),
                Utils.getValuePerSec(metrics.getWriteBytesSum(), interval),
                metrics.getReadSkew(),
                metrics.getWriteSkew(),
                Utils.getValuePerSec(metrics.getReadBytesAvg(), interval),
                Utils.getValuePerSec(metrics.getWriteBytesAvg(), interval),
                metrics.getMemAvg(),
                metrics.getVmemAvg(),
                needRefresh,
                metrics.getCpuUsageTotal(),
                metrics.getReadBytesTotal(),
                metrics.getWriteBytesTotal(),
                metrics.getCpuUsagePerProcPercent()
        );
    }

    /**
     * One row per segment metric, in the given order; missing values become 0.
     */
    public List<TransactionSegmentSystemMetricsUIDto> transformSegmentMetrics(final Collection<SegmentTransactionMetricEntity> segmentMetrics) {
        final int interval = systemMetricsProperties.getInterval();
        return segmentMetrics.stream()
                .map(metric -> new TransactionSegmentSystemMetricsUIDto(
                        metric.getSegId(),
                        metric.getHostname(),
                        valueOrZero(metric.getCpuUsagePercent()),
                        valueOrZero(metric.getMem()),
                        valueOrZero(metric.getVmem()),
                        valueOrZero(Utils.getValuePerSec(toDouble(metric.getReadBytes()), interval)),
                        valueOrZero(Utils.getValuePerSec(toDouble(metric.getWriteBytes()), interval))))
                .toList();
    }

    private static Double toDouble(final Long value) {
        return value == null ? null : value.doubleValue();
    }

    private static double valueOrZero(final Double value) {
        return value == null ? 0 : value;
    }

    private static long valueOrZero(final Long value) {
        return value == null ? 0 : value;
    }
}
