package io.arenadata.adcc.common.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adcc.common.dto.LoadRatioInfoDto;

import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Reads the load ratio an instance publishes in its registry metadata, as JSON under
 * LOAD_RATIO_INFO_KEY.
 */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class LoadRatioInfoMapper {

    public static final String LOAD_RATIO_INFO_KEY = "load-ratio-info";

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A missing or unreadable entry gives an empty load ratio (zero counts, no counters), so one
     * instance cannot break a listing of all instances.
     */
    public static LoadRatioInfoDto getLoadRatioInfoDto(final Map<String, String> metadata) {
        final String json = metadata.get(LOAD_RATIO_INFO_KEY);
        if (json == null) {
            return new LoadRatioInfoDto();
        }
        try {
            return OBJECT_MAPPER.readValue(json, LoadRatioInfoDto.class);
        } catch (JsonProcessingException e) {
            log.warn("Unreadable load ratio info in instance metadata: {}", e.getMessage());
            return new LoadRatioInfoDto();
        }
    }
}
