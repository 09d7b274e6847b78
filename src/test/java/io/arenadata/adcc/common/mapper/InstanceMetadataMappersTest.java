package io.arenadata.adcc.common.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.arenadata.adcc.common.dto.ExportCounterDto;
import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import java.util.Map;

import org.junit.jupiter.api.Test;

class InstanceMetadataMappersTest {

    @Test
    void readsLoadRatioJsonFromMetadata() {
        LoadRatioInfoDto dto = LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of(LoadRatioInfoMapper.LOAD_RATIO_INFO_KEY,
                "{\"total\":100,\"lastProcessedMessages\":12,\"lastHandledMessageAt\":1700000000000,"
                        + "\"intervalSec\":60,\"inCounters\":{\"query\":7},\"unknown\":1}"));

        assertEquals(new LoadRatioInfoDto(100, 12, 1_700_000_000_000L, Map.of("query", 7L), Map.of(), Map.of(), 60), dto);
    }

    @Test
    void missingOrBrokenEntriesGiveEmptyValues() {
        LoadRatioInfoDto empty = new LoadRatioInfoDto(0, 0, null, Map.of(), Map.of(), Map.of(), 0);
        assertEquals(empty, LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of()));
        assertEquals(empty, LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of(LoadRatioInfoMapper.LOAD_RATIO_INFO_KEY, "{")));
        assertNull(LoadRatioInfoMapper.getLoadRatioInfoDto(Map.of()).getLastHandledMessageAt());

        assertEquals(new ExportCounterDto(), ExportCounterMapper.getExportCounterDto(Map.of()));
        assertEquals(new ExportCounterDto(), ExportCounterMapper.getExportCounterDto(Map.of(ExportCounterMapper.EXPORT_COUNTER_KEY, "[")));
        assertEquals(5, ExportCounterMapper.getExportCounterDto(
                Map.of(ExportCounterMapper.EXPORT_COUNTER_KEY, "{\"query\":5,\"waitEvent\":2}")).getQuery());
    }
}
