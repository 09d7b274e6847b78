/*
 * Wraps the single wait_lock count read for one timestamp of wait-event statistics.
 */
package io.arenadata.adcc.metricdb.statistic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WaitEventStatisticDaoDto {

    private int waitLock;
}
