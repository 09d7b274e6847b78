/*
 * Holds one sample of cluster counts at a timestamp: queued, running and waiting queries, active
 * and waiting transactions, and lock waits. StatisticDao.save writes these in batches.
 */
package io.arenadata.adcc.metricdb.statistic;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class CountStatisticDaoDto {
    private final int clusterId;
    private final Timestamp dateTime;
    private final int queryQueued;
    private final int queryRunning;
    private final int queryWaiting;
    private final int transactionActive;
    private final int transactionWaiting;
    private final int waitLock;
}
