/*
 * Immutable row describing one database session: its connection, timing, state, query and resource
 * group. @Value adds getters, equals, hashCode and toString. Boxed fields may hold null, but pid
 * and sessId are primitives and cannot.
 */
package io.arenadata.adcc.adb.sessions;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
public class SessionEntity {
    Long datid;
    String datname;
    int pid;
    int sessId;
    Long usesysid;
    String usename;
    String applicationName;
    String clientAddr;
    String clientHostname;
    Integer clientPort;
    Timestamp backendStart;
    Timestamp xactStart;
    Timestamp queryStart;
    Timestamp stateChange;
    Boolean waiting;
    String state;
    String query;
    String waitingReason;
    Long rsgid;
    String rsgname;
    Double rsgqueueduration;
    String tags;
}
