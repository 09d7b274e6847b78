/*
 * Unit-tests the resource-group metric handler provider over mocks, with no database. The
 * version-6 and version-7 handler factories are built on a mocked DAO and statistics service, and
 * six of their handlers are handed to the provider with a mocked cluster-version lookup. The tests
 * expect a handler only when its type matches and the cluster's version is one it supports. The
 * statistics service is stubbed so that a series is just the per-time values in time order, which
 * shows which status field each handler reads.
 */
package io.arenadata.adcc.ui.resourcegroups.metrics;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.metricdb.resourcegroups.ResourceGroupDao;
import io.arenadata.adcc.metricdb.v6.ResourceGroupStatusEntityV6;
import io.arenadata.adcc.ui.common.service.StatisticCommonService;
import io.arenadata.adcc.ui.domains.cluster.service.dto.StatisticRange;
import io.arenadata.adcc.ui.v6.resourcegroups.metrics.ResourceGroupV6MetricHandlers;
import io.arenadata.adcc.ui.v7.resourcegroups.metrics.ResourceGroupV7MetricHandlers;
import io.arenadata.common.StorageVersion;
import io.arenadata.common.StorageVersionProvider;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceGroupMetricHandlersTest {
    /**
     * One and two hours after the epoch, in UTC.
     */
    private static final LocalDateTime T1 = LocalDateTime.ofEpochSecond(3600, 0, ZoneOffset.UTC);
    private static final LocalDateTime T2 = LocalDateTime.ofEpochSecond(7200, 0, ZoneOffset.UTC);
    /**
     * Its first two values match the 0 to 7200 window that the DAO stub expects.
     */
    private static final StatisticRange RANGE = new StatisticRange(0, 7200, 3600);

    private final ResourceGroupDao dao = mock(ResourceGroupDao.class);
    private final StatisticCommonService statisticService = mock(StatisticCommonService.class);
    private final StorageVersionProvider versions = mock(StorageVersionProvider.class);
    private ResourceGroupMetricHandlerProvider provider;

    @BeforeEach
    @SuppressWarnings("unchecked")
    void setUp() {
        // The time grid is not under test: the series are the per-time values in time order.
        when(statisticService.fillDataCollection(any(), anyMap(), any()))
            .thenAnswer(call -> new ArrayList<>(new TreeMap<>((Map<Long, Number>) call.getArgument(1)).values()));
        var v6 = new ResourceGroupV6MetricHandlers(statisticService, dao);
        var v7 = new ResourceGroupV7MetricHandlers(statisticService, dao);
        provider = new ResourceGroupMetricHandlerProviderImpl(versions, List.of(
            v6.cpuV6MetricHandler(), v6.memoryUsedV6MetricHandler(), v6.memorySharedAvailableV6MetricHandler(),
            v7.cpuUsageV7MetricHandler(), v7.memoryUsageV7MetricHandler(), v7.vmemUsageV7MetricHandler()));
        // Cluster ids 6 and 7 map to the two versions; 8 maps to no version at all.
        when(versions.get(6)).thenReturn(Optional.of(StorageVersion.ADB_6));
        when(versions.get(7)).thenReturn(Optional.of(StorageVersion.ADB_7));
        when(versions.get(8)).thenReturn(Optional.empty());
    }

    @Test
    void handlersArePickedByTypeAndClusterVersion() {
        assertThat(provider.getHandler(7, ResourceGroupMetricType.VMEM_USAGE))
            .hasValueSatisfying(handler -> assertThat(handler.getSupportedVersions()).containsExactly(StorageVersion.ADB_7));
        assertThat(provider.getHandler(6, ResourceGroupMetricType.MEMORY_USED))
            .hasValueSatisfying(handler -> assertThat(handler.getType()).isEqualTo(ResourceGroupMetricType.MEMORY_USED));
        // VMEM_USAGE is registered only by a version-7 handler, so cluster 6 gets none.
        assertThat(provider.getHandler(6, ResourceGroupMetricType.VMEM_USAGE)).isEmpty();
        // CPU is served only by the version-6 handler, since version 7 registers CPU_USAGE, so
        // cluster 7 gets none.
        assertThat(provider.getHandler(7, ResourceGroupMetricType.CPU)).isEmpty();
        // A cluster with no known version gets no handler for any type.
        assertThat(provider.getHandler(8, ResourceGroupMetricType.CPU)).isEmpty();
    }

    @Test
    void adb6ReadsEachMetricFromTheGroupStatus() {
        // Two status rows of group 3 at T1 and T2; by the assertions below, the CPU handler reads
        // 0.25 and 0.5 and the shared-available handler reads 80 and 70.
        when(dao.getStatuses(6, List.of(3), 0, 7200)).thenReturn(List.of(
            new ResourceGroupStatusEntityV6(6, 3, T1, "rg", 1, 0, 0, 5, 0, 0.25f, 100, 900, 10, 90, 20, 80),
            new ResourceGroupStatusEntityV6(6, 3, T2, "rg", 1, 0, 0, 6, 0, 0.5f, 200, 800, 10, 90, 30, 70)));

        // One requested group gives a single series, its values ordered T1 then T2.
        assertThat(provider.getHandler(6, ResourceGroupMetricType.CPU).orElseThrow().getMetrics(6, List.of(3), RANGE))
            .singleElement().satisfies(metrics -> assertThat(metrics.getMetrics()).containsExactly(0.25f, 0.5f));
        // Shared available memory comes back as longs, not floats.
        assertThat(provider.getHandler(6, ResourceGroupMetricType.MEMORY_SHARED_AVAILABLE).orElseThrow().getMetrics(6, List.of(3), RANGE))
            .singleElement().satisfies(metrics -> assertThat(metrics.getMetrics()).containsExactly(80L, 70L));
    }
}
