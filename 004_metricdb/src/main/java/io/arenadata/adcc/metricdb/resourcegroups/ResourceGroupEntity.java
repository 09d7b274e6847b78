package io.arenadata.adcc.metricdb.resourcegroups;

import io.arenadata.adcc.common.CommonConfiguration;

import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * A stored resource group sample of one group at one time.
 */
public interface ResourceGroupEntity {

    int getGroupId();

    LocalDateTime getDatetime();

    /**
     * The sample time in epoch seconds, reading the stored time in the application's zone offset.
     */
    default long toDatetimeInEpochSeconds() {
        return getDatetime().atZone(CommonConfiguration.ZONE_OFFSET).toEpochSecond();
    }

    /**
     * The sample time as a SQL timestamp of the same wall time.
     */
    default Timestamp toDatetimeTimestamp() {
        return Timestamp.valueOf(getDatetime());
    }
}
