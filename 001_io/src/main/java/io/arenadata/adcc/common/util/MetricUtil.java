package io.arenadata.adcc.common.util;

import io.arenadata.adcc.common.CommonConfiguration;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class MetricUtil {

    /**
     * Separates the tags in a tag string such as "app=etl,team=dwh".
     */
    public static final String TAG_SEPARATOR = ",";
    /**
     * Separates a tag's key from its value.
     */
    public static final String TAG_KEY_VALUE_SEPARATOR = "=";

    /**
     * Reads a tag string as key/value pairs in their order. Keys and values are trimmed, a tag
     * without "=" gets an empty value, tags with an empty key are dropped and a repeated key keeps
     * its last value. Null or blank text gives an empty map.
     */
    public static Map<String, String> parseTags(final String tags) {
        final Map<String, String> result = new LinkedHashMap<>();
        if (tags == null || tags.isBlank()) {
            return result;
        }
        for (String tag : tags.split(TAG_SEPARATOR)) {
            final int separator = tag.indexOf(TAG_KEY_VALUE_SEPARATOR);
            final String key = (separator < 0 ? tag : tag.substring(0, separator)).trim();
            final String value = separator < 0 ? "" : tag.substring(separator + 1).trim();
            if (!key.isEmpty()) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Start of the stepSize-second bucket holding the time, as epoch seconds. The time is read in
     * CommonConfiguration.ZONE_OFFSET. For example, with a step of 60, 12:00:59 gives the epoch
     * second of 12:00:00.
     */
    public static long toBucketId(final LocalDateTime dateTime, final int stepSize) {
        final long epochSecond = dateTime.atZone(CommonConfiguration.ZONE_OFFSET).toEpochSecond();
        return Math.floorDiv(epochSecond, stepSize) * stepSize;
    }
}
