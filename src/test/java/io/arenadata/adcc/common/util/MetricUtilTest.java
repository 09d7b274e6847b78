/*
 * Checks how MetricUtil parses a tag string into an ordered map and how it rounds a time down to
 * the start of its step, in epoch seconds.
 */
package io.arenadata.adcc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.arenadata.adcc.common.CommonConfiguration;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MetricUtilTest {

    @Test
    void parsesTagsTrimmedInOrder() {
        // Worked through: " app = etl " trims to app=etl. The empty item between the commas is
        // skipped, and "=orphan" has no key and is dropped. flag gets an empty value, and only the
        // first '=' splits "team=dwh=x". The later app=load replaces etl while app keeps its first
        // position.
        Map<String, String> tags = MetricUtil.parseTags(" app = etl ,flag,, =orphan, team=dwh=x ,app=load");

        assertEquals(List.of("app", "flag", "team"), List.copyOf(tags.keySet()));
        assertEquals(Map.of("app", "load", "flag", "", "team", "dwh=x"), tags);
        assertTrue(MetricUtil.parseTags(null).isEmpty());
        assertTrue(MetricUtil.parseTags("  ").isEmpty());
    }

    @Test
    void bucketIdIsTheStepStartInEpochSeconds() {
        long epochSecond = 1_700_000_059L;
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), CommonConfiguration.ZONE_OFFSET);

        // 1_700_000_059 minus its remainder 19 modulo 60 gives 1_700_000_040. For one hour, the
        // remainder modulo 3600 is 859, giving 1_699_999_200.
        assertEquals(1_700_000_040L, MetricUtil.toBucketId(time, 60));
        assertEquals(1_699_999_200L, MetricUtil.toBucketId(time, 3600));
        // Taking 19 seconds off lands exactly on 1_700_000_040, which must map to itself: a step
        // start belongs to its own bucket.
        assertEquals(1_700_000_040L, MetricUtil.toBucketId(time.minusSeconds(19), 60));
    }
}
