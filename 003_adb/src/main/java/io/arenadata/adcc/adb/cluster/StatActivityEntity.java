/*
 * Immutable row of session id, process id and virtual transaction id, as returned by
 * getStatActivityWithoutIdle.
 */
package io.arenadata.adcc.adb.cluster;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class StatActivityEntity {
    private final int sessionId;
    private final int pid;
    private final String virtualxid;
}
