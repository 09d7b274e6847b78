package io.arenadata.adcc.metricdb.sessions;

import java.sql.Timestamp;

/**
 * Position of a session export: the key (minDatetime, lastClusterId, lastSessionId, lastPid) of
 * the last exported row, and maxDatetime, the time the export stops before.
 */
public record ExportState(Timestamp minDatetime, Timestamp maxDatetime, int lastClusterId, int lastSessionId,
                          int lastPid) {
}
