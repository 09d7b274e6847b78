/*
 * Names the time windows a group's statistics can cover, each pairing its request string with a
 * Duration.
 */
package io.arenadata.adcc.ui.domains.querygroup.rest.dto;

import java.time.Duration;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum Interval {
    LAST_HOUR("lastHour", Duration.ofHours(1)),
    LAST_DAY("lastDay", Duration.ofDays(1)),
    LAST_WEEK("lastWeek", Duration.ofDays(7));

    private final String value;
    private final Duration duration;

    /**
     * Null falls back to LAST_HOUR; otherwise the first case-insensitive match wins, so LASTWEEK
     * gives LAST_WEEK, and an unmatched string throws.
     */
    public static Interval fromValue(String value) {
        if (value == null) {
            return LAST_HOUR;
        }

        for (Interval interval : values()) {
            if (interval.value.equalsIgnoreCase(value)) {
                return interval;
            }
        }

        throw new IllegalArgumentException(String.format("Invalid interval type [%s]", value));
    }
}
