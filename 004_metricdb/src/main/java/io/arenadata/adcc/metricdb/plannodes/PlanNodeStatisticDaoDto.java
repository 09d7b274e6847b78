/*
 * An immutable row giving one cluster's counts of three plan node kinds at one moment, in the
 * shape the save insert expects.
 */
package io.arenadata.adcc.metricdb.plannodes;

import java.sql.Timestamp;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class PlanNodeStatisticDaoDto {
    int clusterId;
    Timestamp dateTime;
    int broadcastMotion;
    int redistributeMotion;
    int dynamicSeqScan;
}
