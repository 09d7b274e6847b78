/*
 * Holds the active and waiting transaction counts that the statistic DAO reads for one timestamp.
 */
package io.arenadata.adcc.metricdb.statistic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TransactionStatusesStatisticDaoDto {

    private int activeTxn;
    private int waitingTxn;
}
