/*
 * Checks that both mappers read a JSON entry from a metadata map and fall back to an empty value
 * when the key is absent or the JSON does not parse.
 */
package io.arenadata.adcc.common.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.arenadata.adcc.common.dto.ExportCounterDto;
import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import java.util.Map;

import org.junit.jupiter.api.Test;

class InstanceMetadataMappersTest {

    @Test
    void missingOrBrokenEntriesGiveEmptyValues() {
        // The expected empty value has zero counters, empty maps and a null last-handled time.
        // Both a missing key and the truncated JSON "{" must equal it.
        LoadRatioInfoDto empty = new LoadRatioInfoDto(0, 0, null, Map.of(), Map.of(), Map.of(), 0);
        assertEquals(empty, LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of()));
        assertEquals(empty, LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of(LoadRatioInfoMapper.LOAD_RATIO_INFO_KEY, "{")));
        assertNull(LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of()).getLastHandledMessageAt());

        assertEquals(new ExportCounterDto(), ExportCounterMapper.getExportCounterDto(Map.of()));
        assertEquals(new ExportCounterDto(), ExportCounterMapper.getExportCounterDto(Map.of(ExportCounterMapper.EXPORT_COUNTER_KEY, "[")));
        // A valid entry is read field by field: query comes back as 5.
        assertEquals(5, ExportCounterMapper.getExportCounterDto(
                Map.of(ExportCounterMapper.EXPORT_COUNTER_KEY, "{\"query\":5,\"waitEvent\":2}")).getQuery());
    }
}
