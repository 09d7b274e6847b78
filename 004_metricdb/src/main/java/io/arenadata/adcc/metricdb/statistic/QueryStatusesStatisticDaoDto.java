/*
 * Holds mutable counts of running, queued and waiting commands, used as the values in query-status
 * statistic maps.
 */
package io.arenadata.adcc.metricdb.statistic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueryStatusesStatisticDaoDto {
    private int runningCmd;
    private int queuedCmd;
    private int waitingCmd;
}
