/*
 * Exercises the ADB 6 resource group config handler against mocked DAOs. The handler's update
 * reads the stored config and validates the request's CPU and memory rules. It then writes each
 * changed attribute through AdbResourceGroupDao, audits each change and returns the config read
 * again afterwards. A null request field stands for the stored value, as the invalid cases show.
 * The handler list also holds ADB 7 handlers, and the expected writes and audit count show they
 * take no part.
 */
package io.arenadata.adcc.ui.v6.resourcegroups.configs;

import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.CPUSET;
import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.CPU_RATE_LIMIT;
import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.MEMORY_LIMIT;
import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.MEMORY_SPILL_RATIO;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.groups.Tuple.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.v6.ResourceGroupConfigV6DaoDto;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDao;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDaoDto;
import io.arenadata.adcc.ui.resourcegroups.configs.ConcurrencyAttributeHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.CpuSetAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.dto.UpdateRequestResourceGroupV6Dto;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.CpuWeightAttributeHandler;
import io.arenadata.adcc.ui.v7.resourcegroups.configs.MemoryLimitMbAttributeHandler;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

class ResourceGroupConfigV6HandlerTest {
    private static final int CLUSTER = 1;
    private static final int GROUP = 7;
    // concurrency 10, cpu rate limit 20 (no cpuSet), memory limit 30, shared quota 80, spill ratio 20
    private static final ResourceGroupConfigV6DaoDto CURRENT =
        new ResourceGroupConfigV6DaoDto(GROUP, "rg", 10, "-1", 30, 20, 80, 20, "vmtracker");

    private final AdbResourceGroupDao adbDao = mock(AdbResourceGroupDao.class);
    private final ResourceGroupConfigAuditDao auditDao = mock(ResourceGroupConfigAuditDao.class);
    private ResourceGroupConfigV6Handler handler;

    @BeforeEach
    void setUp() {
        // The ADB 7 handlers are passed too: the ADB 6 handler must leave them out.
        handler = new ResourceGroupConfigV6Handler(adbDao, auditDao, List.of(
            new ConcurrencyAttributeHandler(), new CpuSetAttributeHandler(), new MemoryLimitAttributeHandler(),
            new CpuRateLimitAttributeHandler(), new MemorySharedQuotaAttributeHandler(),
            new MemorySpillRatioAttributeHandler(), new MemoryLimitMbAttributeHandler(), new CpuWeightAttributeHandler()));
        // Each test starts from CURRENT; a test that needs a different result from the read after
        // writing restubs this call.
        when(adbDao.getResourceGroupById(CLUSTER, GROUP)).thenReturn(Optional.of(CURRENT));
    }

    /**
     * Each case pairs a request with a fragment of the expected message; the fields are
     * concurrency, cpuSet, memory limit, CPU rate limit, shared quota and spill ratio. In the
     * second case the null rate limit falls back to the stored 20, so with cpuSet "2" both are
     * still set. In the last case the null spill ratio falls back to the stored 20, which is not 0
     * while the memory limit is 0.
     */
    static Stream<Arguments> invalidRequests() {
        return Stream.of(
            // CPU rate limit and cpuSet together
            Arguments.of(request(10, "1-3", 30, 20, 80, 20), "can't be set together"),
            Arguments.of(request(10, "2", 30, null, 80, 20), "can't be set together"),
            // neither of them
            Arguments.of(request(10, "-1", 30, -1, 80, 20), "Either cpuRateLimit or cpuSet"),
            // no memory limit with a spill ratio, also when the ratio is the stored one
            Arguments.of(request(10, "-1", 0, 20, 80, 10), "memSpillRatio must be 0"),
            Arguments.of(request(10, "-1", 0, 20, 80, null), "memSpillRatio must be 0"));
    }

    @ParameterizedTest
    @MethodSource("invalidRequests")
    void rejectsRequestsBreakingTheCpuAndMemoryRulesBeforeWriting(UpdateRequestResourceGroupV6Dto request, String message) {
        assertThatThrownBy(() -> handler.update(CLUSTER, GROUP, "admin", request))
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining(message);
        // Validation must finish before the first DAO write or audit record, so a rejected request
        // leaves the group untouched.
        verify(adbDao, never()).updateResourceGroupConfig(anyInt(), anyString(), any(), any());
        verify(auditDao, never()).create(any());
    }

    @Test
    void switchingToCpuSetAndDroppingTheMemoryLimitWritesSpillRatioFirstAndSkipsMinusOne() {
        var updated = new ResourceGroupConfigV6DaoDto(GROUP, "rg", 10, "1-3", 0, -1, 80, 0, "vmtracker");
        // Consecutive stubbing: the first read gives CURRENT and every later read gives updated.
        when(adbDao.getResourceGroupById(CLUSTER, GROUP)).thenReturn(Optional.of(CURRENT), Optional.of(updated));

        // From CURRENT four attributes change: cpuSet goes from -1 to 1-3, the rate limit from 20
        // to -1, the memory limit from 30 to 0 and the spill ratio from 20 to 0. Concurrency 10
        // and shared quota 80 stay the same.
        var result = handler.update(CLUSTER, GROUP, "admin", request(10, "1-3", 0, -1, 80, 0));

        assertThat(result).containsSame(updated);
        // Only the relative order of the two memory writes is checked: the spill ratio goes to 0
        // before the memory limit does, while the cpuSet write may come anywhere.
        InOrder order = inOrder(adbDao);
        order.verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_SPILL_RATIO, 0);
        order.verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_LIMIT, 0);
        verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", CPUSET, "1-3");
        // -1 only switches the limit off: it is audited, never written
        verify(adbDao, never()).updateResourceGroupConfig(anyInt(), anyString(), eq(CPU_RATE_LIMIT), any());
        ArgumentCaptor<ResourceGroupConfigAuditDaoDto> audits = ArgumentCaptor.forClass(ResourceGroupConfigAuditDaoDto.class);
        // One audit record per changed attribute, four in all, including the rate limit that was
        // not written.
        verify(auditDao, times(4)).create(audits.capture());
        // This uses contains rather than containsExactly, so only the two CPU entries are pinned,
        // with old and new values rendered as strings.
        assertThat(audits.getAllValues())
            .extracting(ResourceGroupConfigAuditDaoDto::getAttribute, ResourceGroupConfigAuditDaoDto::getOldValue,
                ResourceGroupConfigAuditDaoDto::getNewValue, ResourceGroupConfigAuditDaoDto::getUsername)
            .contains(tuple("CPU_RATE_LIMIT", "20", "-1", "admin"),
                tuple("CPUSET", "-1", "1-3", "admin"));
    }

    /**
     * The request raises the memory limit from 30 to 40 and the spill ratio from 20 to 25, so the
     * spill ratio write fails after the memory limit write has gone through.
     */
    @Test
    void failedWriteRevertsTheAttributesAlreadyWritten() {
        doThrow(new IllegalStateException("spill ratio refused"))
            .when(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_SPILL_RATIO, 25);

        // With a memory limit left, the memory limit is written before the spill ratio.
        assertThatThrownBy(() -> handler.update(CLUSTER, GROUP, "admin", request(10, "-1", 40, 20, 80, 25)))
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessage("spill ratio refused");
        // After the failure the handler writes the memory limit back from 40 to the stored 30. The
        // exception it throws is an IllegalArgumentException carrying the DAO's message, not the
        // DAO's IllegalStateException.
        InOrder order = inOrder(adbDao);
        order.verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_LIMIT, 40);
        order.verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_LIMIT, 30);
    }

    @Test
    void unchangedRequestReturnsTheStoredConfigWithoutWriting() {
        // A request equal to CURRENT field by field returns an Optional holding CURRENT itself,
        // and neither DAO is written.
        assertThat(handler.update(CLUSTER, GROUP, "admin", request(10, "-1", 30, 20, 80, 20))).containsSame(CURRENT);
        verify(adbDao, never()).updateResourceGroupConfig(anyInt(), anyString(), any(), any());
        verify(auditDao, never()).create(any());
    }

    private static UpdateRequestResourceGroupV6Dto request(Integer concurrency, String cpuSet, Integer memLimit,
                                                          Integer cpuRateLimit, Integer memSharedQuota, Integer memSpillRatio) {
        return new UpdateRequestResourceGroupV6Dto(GROUP, concurrency, cpuSet, memLimit, cpuRateLimit, memSharedQuota, memSpillRatio);
    }
}
