package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class DateTimeUtilsTest {

    @Test
    void keepsTheInstantWhateverTheZone() {
        ZonedDateTime utc = ZonedDateTime.of(2024, 3, 1, 12, 0, 0, 500_000_000, ZoneId.of("UTC"));
        ZonedDateTime moscow = utc.withZoneSameInstant(ZoneId.of("Europe/Moscow"));

        assertEquals(utc.toInstant().toEpochMilli(), DateTimeUtils.toTimestamp(moscow).getTime());
        assertEquals(DateTimeUtils.toTimestamp(utc), DateTimeUtils.toTimestamp(moscow));
        assertNull(DateTimeUtils.toTimestamp(null));
    }
}
