/*
 * Exercises the ADB 7 resource group config handler and the IO limit helper with mocked DAOs. IO
 * limits are stored as one string of ;-separated entries, each a tablespace oid followed by wbps,
 * rbps, wiops and riops. Requests name tablespaces, which ResourceGroupIOLimitHelper turns into
 * oids through AdbClusterDao.getTablespaceIdentity, and a missing value stands for max. The same
 * helper instance is shared by IOLimitAttributeHandler and the config handler. Tests cover which
 * attributes get written, change detection across names and oids, per-tablespace audit diffs and
 * validation.
 */
package io.arenadata.adcc.ui.v7.resourcegroups.configs;

import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.IO_LIMIT;
import static io.arenadata.adcc.adb.resourcegroups.ResourceGroupConfigAttribute.MEMORY_LIMIT_MB;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.groups.Tuple.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.arenadata.adcc.adb.cluster.AdbClusterDao;
import io.arenadata.adcc.adb.resourcegroups.AdbResourceGroupDao;
import io.arenadata.adcc.adb.v7.ResourceGroupConfigV7DaoDto;
import io.arenadata.adcc.common.enums.audit.operation.AuditOperationFields;
import io.arenadata.adcc.querydb.resourcegroups.audit.ResourceGroupConfigAuditDao;
import io.arenadata.adcc.ui.domains.audit.dao.dto.AuditDiffDto;
import io.arenadata.adcc.ui.resourcegroups.configs.ConcurrencyAttributeHandler;
import io.arenadata.adcc.ui.resourcegroups.configs.CpuSetAttributeHandler;
import io.arenadata.adcc.ui.v6.resourcegroups.configs.MemoryLimitAttributeHandler;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.ResourceGroupIOLimit;
import io.arenadata.adcc.ui.v7.resourcegroups.dto.UpdateRequestResourceGroupV7Dto;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ResourceGroupConfigV7HandlerTest {
    private static final int CLUSTER = 2;
    private static final int GROUP = 9;
    private static final String STORED_IO_LIMIT = "1663:wbps=10,rbps=max,wiops=max,riops=max";
    /**
     * The request helper repeats 10, -1, 50, 100 and 500, so only the memory limit and IO limits
     * can differ from this stored config.
     */
    private static final ResourceGroupConfigV7DaoDto CURRENT =
        new ResourceGroupConfigV7DaoDto(GROUP, "rg", 10, "-1", 1024, 50, 100, 500, STORED_IO_LIMIT);

    private final AdbResourceGroupDao adbDao = mock(AdbResourceGroupDao.class);
    private final ResourceGroupConfigAuditDao auditDao = mock(ResourceGroupConfigAuditDao.class);
    private final AdbClusterDao adbClusterDao = mock(AdbClusterDao.class);
    private final ResourceGroupIOLimitHelper ioLimitHelper = new ResourceGroupIOLimitHelper(adbClusterDao);
    private final IOLimitAttributeHandler ioLimitHandler = new IOLimitAttributeHandler(ioLimitHelper);
    private ResourceGroupConfigV7Handler handler;

    @BeforeEach
    void setUp() {
        // The ADB 6 memory limit handler is passed too: the ADB 7 handler must leave it out.
        handler = new ResourceGroupConfigV7Handler(adbDao, auditDao, List.of(
            new ConcurrencyAttributeHandler(), new CpuSetAttributeHandler(), new MemoryLimitMbAttributeHandler(),
            new CpuMaxPercentAttributeHandler(), new CpuWeightAttributeHandler(), new MinCostAttributeHandler(),
            ioLimitHandler, new MemoryLimitAttributeHandler()), ioLimitHelper);
        when(adbDao.getResourceGroupById(CLUSTER, GROUP)).thenReturn(Optional.of(CURRENT));
        // Maps tablespace names to oids: pg_default is 1663, the oid in STORED_IO_LIMIT, and fast
        // is 1664.
        when(adbClusterDao.getTablespaceIdentity(CLUSTER)).thenReturn(Map.of("pg_default", "1663", "fast", "1664"));
    }

    @Test
    void writesOnlyChangedAttributesWithTablespacesByOid() {
        // Here pg_default with wbps 10 matches the stored 1663 entry, while fast is new and
        // becomes a 1664 entry, with its null values written as max, appended after the stored
        // one. The memory limit goes from 1024 to 2048.
        handler.update(CLUSTER, GROUP, "admin", request(2048, List.of(
            new ResourceGroupIOLimit("pg_default", "10", null, null, null),
            new ResourceGroupIOLimit("fast", "max", "100", null, "2"))));

        verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", MEMORY_LIMIT_MB, 2048);
        verify(adbDao).updateResourceGroupConfig(CLUSTER, "rg", IO_LIMIT,
            STORED_IO_LIMIT + ";1664:wbps=max,rbps=100,wiops=max,riops=2");
        // Exactly two writes: neither an unchanged attribute nor the ADB 6 memory limit is
        // written.
        verify(adbDao, times(2)).updateResourceGroupConfig(anyInt(), anyString(), any(), any());
        // MEMORY_LIMIT_MB is written under the database attribute name MEMORY_LIMIT.
        assertThat(MEMORY_LIMIT_MB.getAttributeName()).isEqualTo("MEMORY_LIMIT");
    }

    @Test
    void sameIoLimitsByNameCountAsNoChange() {
        // An explicit max and a null value both mean max, and pg_default resolves to 1663. This
        // therefore equals the stored limit, and update returns CURRENT without a write.
        var result = handler.update(CLUSTER, GROUP, "admin",
            request(1024, List.of(new ResourceGroupIOLimit("pg_default", "10", "max", null, null))));

        assertThat(result).containsSame(CURRENT);
        verify(adbDao, never()).updateResourceGroupConfig(anyInt(), anyString(), any(), any());
    }

    @Test
    void ioLimitAuditHasOneDiffPerChangedTablespace() {
        var current = new ResourceGroupConfigV7DaoDto(GROUP, "rg", 10, "-1", 1024, 50, 100, 500,
            STORED_IO_LIMIT + ";1664:wbps=5,rbps=5,wiops=5,riops=5");

        // Against current, 1663 is unchanged and gives no diff, and 1664 is absent from the
        // request, so it gives a diff with no new value. The value 1700 is no known name, passes
        // through as it stands, and gives a diff with no old value.
        var diffs = ioLimitHandler.generateAuditDiffs(CLUSTER, current, request(1024, List.of(
            new ResourceGroupIOLimit("pg_default", "10", null, null, null),
            new ResourceGroupIOLimit("1700", "3", null, null, null))));

        assertThat(diffs).extracting(AuditDiffDto::getName, AuditDiffDto::getOldValue, AuditDiffDto::getNewValue)
            .containsExactly(
                tuple(AuditOperationFields.RESOURCE_GROUP_IO_LIMIT,
                    "1664:wbps=5,rbps=5,wiops=5,riops=5", null),
                tuple(AuditOperationFields.RESOURCE_GROUP_IO_LIMIT,
                    null, "1700:wbps=3,rbps=max,wiops=max,riops=max"));
        // Equality ignores the order of entries and of keys within an entry, and a missing key
        // equals max.
        assertThat(ioLimitHandler.isObjectsEqual("a:wbps=2,rbps=max,wiops=3,riops=max;b:wbps=4,rbps=4,wiops=4,riops=4",
            "b:riops=4,wiops=4,rbps=4,wbps=4;a:wbps=2,wiops=3")).isTrue();
        // An empty list round-trips to an empty list.
        assertThat(ioLimitHelper.fromDatabaseValue(ioLimitHelper.toDatabaseValue(List.of()))).isEmpty();
    }

    /**
     * Values from 2 to 4294967295 (2^32 - 1) and the literal max are accepted in all four fields.
     */
    @ParameterizedTest
    @ValueSource(strings = {"2", "4294967295", "max"})
    void ioLimitValuesInRangeOrMaxAreValid(String value) {
        assertThatCode(() -> ioLimitHelper.validateIOLimits(List.of(new ResourceGroupIOLimit("pg_default", value, value, value, value))))
            .doesNotThrowAnyException();
    }

    /**
     * The values 1 and 2^32 fall just outside the range and -5 is negative. MAX and fast are not
     * numbers, since max is matched case-sensitively. The message names the offending field.
     */
    @ParameterizedTest
    @ValueSource(strings = {"1", "4294967296", "-5", "MAX", "fast"})
    void ioLimitValuesOutOfRangeOrNotNumbersAreRejected(String value) {
        assertThatThrownBy(() -> ioLimitHelper.validateIOLimits(List.of(new ResourceGroupIOLimit("pg_default", "max", value, null, null))))
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("rbps");
    }

    @Test
    void ioLimitsNeedDistinctNamedTablespaces() {
        // A whitespace-only name counts as blank.
        assertThatThrownBy(() -> ioLimitHelper.validateIOLimits(List.of(new ResourceGroupIOLimit(" ", "2", null, null, null))))
            .hasMessage("Tablespace must not be blank");
        // Two entries with the same tablespace name are rejected, and the message names it.
        assertThatThrownBy(() -> ioLimitHelper.validateIOLimits(List.of(
            new ResourceGroupIOLimit("ts", "2", null, null, null), new ResourceGroupIOLimit("ts", "3", null, null, null))))
            .hasMessage("Duplicate tablespace: ts");
    }

    private static UpdateRequestResourceGroupV7Dto request(Integer memLimit, List<ResourceGroupIOLimit> ioLimits) {
        return new UpdateRequestResourceGroupV7Dto(GROUP, 10, "-1", memLimit, 50, 100, 500, ioLimits);
    }
}
