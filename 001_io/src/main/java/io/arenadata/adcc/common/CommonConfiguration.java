package io.arenadata.adcc.common;

import java.time.Clock;
import java.time.ZoneId;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Time settings shared by every part of the application. The clock runs in the JVM's default zone
 * and ZONE_OFFSET is that zone, whose offset applies at each converted time, so LocalDateTime
 * values taken from SYSTEM_CLOCK, built with ZONE_OFFSET, or read back from
 * Timestamp.toLocalDateTime all describe the same wall time, across daylight-saving changes too.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class CommonConfiguration {

    public static final Clock SYSTEM_CLOCK = Clock.systemDefaultZone();

    public static final ZoneId ZONE_OFFSET = SYSTEM_CLOCK.getZone();
}
