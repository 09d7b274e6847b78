package io.arenadata.adcc.common.util;

import java.sql.Timestamp;
import java.time.ZonedDateTime;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class DateTimeUtils {

    /**
     * The same instant as a Timestamp, whatever the zone of the value; null stays null (e.g. a
     * session without a transaction has no xact_start).
     */
    public static Timestamp toTimestamp(final ZonedDateTime dateTime) {
        return dateTime == null ? null : Timestamp.from(dateTime.toInstant());
    }
}
