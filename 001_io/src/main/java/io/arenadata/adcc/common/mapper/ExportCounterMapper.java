package io.arenadata.adcc.common.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.common.dto.ExportCounterDto;

import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Reads the export counters a scheduler instance publishes in its registry metadata, as JSON under
 * EXPORT_COUNTER_KEY.
 */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ExportCounterMapper {

    public static final String EXPORT_COUNTER_KEY = "export-counter";

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A missing or unreadable entry gives all-zero counters, so one instance cannot break the
     * aggregated count.
     */
    public static ExportCounterDto getExportCounterDto(final Map<String, String> metadata) {
        final String json = metadata.get(EXPORT_COUNTER_KEY);
        if (json == null) {
            return new ExportCounterDto();
        }
        try {
            return OBJECT_MAPPER.readValue(json, ExportCounterDto.class);
        } catch (JsonProcessingException e) {
            log.warn("Unreadable export counters in instance metadata: {}", e.getMessage());
            return new ExportCounterDto();
        }
    }
}
