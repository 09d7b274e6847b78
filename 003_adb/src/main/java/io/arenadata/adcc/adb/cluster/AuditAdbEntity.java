/*
 * Immutable holder for one audit log row returned by getAudit; Lombok generates getters and a
 * constructor taking all twelve fields in declaration order.
 */
package io.arenadata.adcc.adb.cluster;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AuditAdbEntity {
    private final Timestamp logTime;
    private final String logUser;
    private final String logDatabase;
    private final String logPid;
    private final String logHost;
    private final int logPort;
    private final Timestamp logSessionTime;
    private final int logTransaction;
    private final String logSession;
    private final String logCmdCount;
    private final String logSegment;
    private final String logMessage;
}
